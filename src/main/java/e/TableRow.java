/*
 * Holds one row of column values, either as raw per-column byte arrays (rBs) or as decoded i.Value
 * objects (data). getValue decodes raw bytes into data on first access and caches the result.
 * write and getByteCount serialize the row as a 4-byte big-endian column count followed by each
 * column's bytes, preferring raw bytes over decoded values. The copying constructors assign array
 * references, so a row built from another TableRow or a Row shares its arrays with that source.
 */
package e;

public class TableRow extends f.StoredRecord implements StoredRow {

	public byte rBs[][] = null;
	public i.Value data[] = null;

	static int count = 0;

	@Override
	public void clear(){
		try{
			super.clear();
			
			if(this.rBs!=null){
				for(int i=0;i<this.rBs.length;i++){
					try{
						this.rBs[i] = null;
					}catch(Exception e){
					}
				}
			}
			this.rBs = null;
			if(this.data!=null){
				for(int i=0;i<this.data.length;i++){
					try{
						this.data[i].clear();
					}catch(Exception e){
					}
					this.data[i] = null;
				}
			}
			this.data = null;
		}catch(Exception e){
		}
	}
	
	public TableRow(final byte[] rawData[]){
		super();
		this.rBs = rawData;
	}

	public TableRow(final i.Value values[]){
		super();
		this.data = values;
	}

	public TableRow(final Row row){
		super();
		this.data = row.data;
	}
	
	public TableRow(final TableRow input){
		super();
		this.rBs = input.rBs;
		this.data = input.data;
	}

	public TableRow(){
		super();
	}
	
	/**
	 * Looks in the cache first, then decodes the column's raw bytes from offset 0. On first need
	 * it allocates data sized to rBs and stores the decoded value there, so later calls skip
	 * decoding. Returns null when neither form holds the column.
	 */
	public i.Value getValue(final int columnIndex) throws Exception {
		if(this.data!=null && this.data[columnIndex]!=null){
			return this.data[columnIndex];
		}
		if(this.rBs!=null && this.rBs[columnIndex]!=null){
			if(this.data==null){
				this.data = new i.Value[this.rBs.length];
			}
			this.data[columnIndex] = i.Value.read(this.rBs[columnIndex], 0);
			return this.data[columnIndex];
		}
		return null;
	}
	
	/**
	 * Returns a newly decoded object instead of the cached one, either by decoding the raw bytes
	 * again or by round-tripping the decoded value through a scratch buffer sized for the whole
	 * row.
	 */
	public i.Value getValueClone(final int columnIndex) throws Exception {
		if(this.rBs!=null && this.rBs[columnIndex]!=null){
			return i.Value.read(this.rBs[columnIndex], 0);
		}
		if(this.data!=null && this.data[columnIndex]!=null){
			byte buffer[] = new byte[this.getByteCount()];
			this.data[columnIndex].writeBytes(buffer, 0);
			return i.Value.read(buffer, 0);			
		}
		return null;
	}
	
	public byte[] getBytes(final int columnIndex) throws Exception {
		if(this.rBs!=null && this.rBs[columnIndex]!=null){
			return this.rBs[columnIndex];
		}
		return null;
	}
	
	@Override
	public int write(final byte[] buffer, final int offset) throws Exception {
		int pos = offset;
		// When the raw array is present it defines the column count; otherwise data must be
		// non-null.
		int len = (this.rBs!=null)?this.rBs.length:this.data.length;
		if(len==0){
			System.out.println("error, len="+len);
		}
		// Big-endian count: 3 columns write the bytes 0, 0, 0, 3.
		buffer[pos++] = (byte)(len>>24);
		buffer[pos++] = (byte)(len>>16);
		buffer[pos++] = (byte)(len>>8);
		buffer[pos++] = (byte)(len);
		
		for(int i=0; i<len; i++){
			// Raw bytes take precedence for each column; a column present in neither form throws.
			if(this.rBs!=null && this.rBs[i]!=null){
				if(this.rBs[i].length<1){
					buffer[pos++] = '0';
				}else{
					for(int p=0;p<this.rBs[i].length;p++){
						buffer[pos++] = this.rBs[i][p];
					}
				}
			}else{
				if(this.data!=null && this.data[i]!=null){
					pos += this.data[i].writeBytes(buffer, pos);
				}else{
					throw new Exception("Row["+i+"] is null!");
				}
			}
		}
		return pos-offset;
	}

	@Override
	public int getByteCount() throws Exception {
		int size = 0;
		int len = (this.rBs!=null)?this.rBs.length:this.data.length;
		// Four bytes hold the count, so two raw columns of 5 and 8 bytes give 4+5+8=17. An empty
		// raw column counts 1, the '0' that write emits for it.
		size += 4;
		for(int i=0; i<len; i++){
			if(this.rBs!=null && this.rBs[i]!=null){
				size += (this.rBs[i].length<1)?1:this.rBs[i].length;
			}else{
				if(this.data!=null && this.data[i]!=null){
					size += this.data[i].getByteCount();
				}else{
					throw new Exception("Row["+i+"] is null!");
				}
			}
		}
		return size;
	}
	
	/**
	 * Needs data already allocated; a row built only from raw bytes gets it through getValue.
	 */
	public void setValue(final int columnIndex, final i.Value value){
		this.data[columnIndex] = value;
	}

	@Override
	public boolean isEmpty(){
		return this.data==null;
	}

	public int getColumnCount(){
		if(this.data!=null){
			return this.data.length;
		}
		// Raw
		return this.rBs.length;
	}
	
	/**
	 * Overloads rather than overrides Object.equals. Two null columns count as equal, and any
	 * exception from decoding yields false.
	 */
	public boolean equals(final TableRow row){
		try{
			if(row==null){
				return false;
			}
			int colCount = this.getColumnCount();
			if(colCount!=row.getColumnCount()){
				return false;
			}
			for(int i=0;i<colCount;i++){
				i.Value valA = this.getValue(i);
				i.Value valB = row.getValue(i);
				if(valA==null && valB!=null){
					return false;
				}
				if(valA!=null && valB==null){
					return false;
				}
				if(valA!=null && valB!=null){
					if(!valA.isEqual(valB)){
						return false;
					}
				}
			}
			return true;
		}catch(Exception e){
			return false;
		}
	}
	
	/**
	 * Same column-by-column comparison, against a Row.
	 */
	public boolean equals(final Row row){
		try{
			if(row==null){
				return false;
			}
			int colCount = this.getColumnCount();
			if(colCount!=row.getColumnCount()){
				return false;
			}
			for(int i=0;i<colCount;i++){
				i.Value valA = this.getValue(i);
				i.Value valB = row.getValue(i);
				if(valA==null && valB!=null){
					return false;
				}
				if(valA!=null && valB==null){
					return false;
				}
				if(valA!=null && valB!=null){
					if(!valA.isEqual(valB)){
						return false;
					}
				}
			}
			return true;
		}catch(Exception e){
			return false;
		}
	}
	
}
