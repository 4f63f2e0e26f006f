/*
 * Holds the metadata of one result column in public mutable fields that other code fills in
 * directly, and answers column questions from them. Name, table and key queries read the stored
 * values, while several predicates return fixed answers regardless of the fields.
 */
package myDB.jdbc;

import java.sql.SQLException;

public class Field {
 /**
  * Numeric fields start at -1 to mark them as unset.
  */
 public int byteCount = -1;
 public boolean hasConstruct = false;
 public int colType = -1;
 public String schemaName = null;
 public String tableName = null;
 public String colName = null;
 public String aliasName = null;
 public int colScale = -1;
 public int displaySize = -1;
 public long colPrecision = -1;
 public int nullable = -1;
 /**
  * Only the value 1 makes isAutoIncrement report true, so -1 and 0 both read as false.
  */
 public int isAutoIncrement = -1;
 public int keyType = 0; // 0 means no, 1 means Unique, 2 means Primary key

 public Field() {
 }

 /**
  * Clears only the string fields; the numeric codes keep their values.
  */
 public void close() {
  try {
   schemaName = null;
   tableName = null;
   colName = null;
   aliasName = null;
  }
  catch (Exception ex) {
  }
 }

 public boolean isAutoIncrement() {
  return (isAutoIncrement == 1);
 }

 public boolean isBinary() {
  return false;
 }

public boolean isBlob() {
 return this.colType == ResultSet.BLOB;
}

 public String getDatabaseName() {
  return "Fuck! please get from ResultSetMetaData!";
 }

 //not yet
 int getDecimals() {
  return 0;
 }

 /**
  * Uses the alias, not colName, and an unset part prints as "null", e.g. "null.t.a".
  */
 public String getFullName() {
  return (this.schemaName + "." + this.tableName + "." + this.aliasName);
 }

 public String getFullOriginalName() {
  return null;
 }

 /**
  * Widens the display size to long, so an unset size reads as -1.
  */
 public long getLength() {
  return displaySize;
 }

 public boolean isMultipleKey() {
  return false;
 }

 public String getName() {
  return this.aliasName;
 }

 public String getOriginalName() {
  return this.colName;
 }

 public String getOriginalTableName() {
  return this.tableName;
 }

 public boolean isPrimaryKey() {
  return (this.keyType == 2);
 }

 public int getSQLType() {
  //疑问，应该从数据库元数据与表元数据中获得

  return this.colType;
 }

 public String getTable() {
  return this.tableName;
 }


 public String getTableName() {
  return this.tableName;
 }

 public boolean isUniqueKey() {
  // Any nonzero code counts, so a primary key (2) is also reported as unique.
  return (this.keyType > 0);
 }

 boolean isNotNull() {
  return false;
 }

 public boolean isUnsigned() {
  return false;
 }

 public boolean isZeroFill() {
  return false;
 }

 boolean isReadOnly() throws SQLException {
  return true;
 }

 public String toString() {
  return (this.schemaName + "." + this.tableName + "." + this.aliasName);
 }

}
