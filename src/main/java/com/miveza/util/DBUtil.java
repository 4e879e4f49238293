/*
 * Static helpers that connect JDBC result sets, the Transaction wrapper and the project's JSON
 * writer. getFirstObject prepares a statement on the Transaction, binds parameters, runs it and
 * closes its results in a finally block, and the getFirstInt, existence and count helpers are
 * layered on top of it. The row converters (Object arrays, beans, JSON arrays or objects) share
 * one loop shape: walk rs.next() and stop or throw once a row limit is passed. Column metadata is
 * parsed once into 1-based name and big-number arrays that the JSON writers reuse for every row.
 * The insert, update and delete builders take column lists in which a leading '!' marks a value
 * spliced in as raw SQL, and the row methods bind the remaining values in placeholder order.
 */
package com.miveza.util;

import com.miveza.json.JSONException;
import com.miveza.json.JSONObject;
import com.miveza.json.JSONWriter;
import com.miveza.sql.Transaction;

import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/**
 * 关系数据库处理公共工具类
 *
 */
public final class DBUtil {
    /**
     * 浮点大数判断：DECIMAL/NUMERIC类型的scale不大于BIG_NUMBER_MAX_SCALE且precision大于BIG_NUMBER_MAX_PRECISION时视为浮点大数(做为String处理)
     */
    public static final int BIG_NUMBER_MAX_PRECISION = 15;
    /**
     * Worked cases for the two limits: NUMERIC(20,2) has scale 2, which is at most 6, and
     * precision 20, which is above 15, so isBigNumber flags it. NUMERIC(12,2) fails the precision
     * test and DECIMAL(20,8) fails the scale test, so neither is flagged.
     */
    public static final int BIG_NUMBER_MAX_SCALE = 6;

    /**
     * 数据处理时默认允许的最高处理行数（非静默模式下超过此数据行就报错）
     */
    public static final int MAX_PROCESS_ROWS = 3000;
    /**
     * Prefix of the UtilException message thrown by every row converter when a non-silent limit is
     * passed; the limit itself is appended, so with the default limit the message ends in 3000.
     */
    public static final String ERROR_PROCESS_ROWS =
            "正在处理的数据行数达到最高预设限制：";

    /**
     * Returned by both sqlEscape overloads for a null input; it carries no quotes, so once placed
     * in SQL text it reads as the NULL keyword.
     */
    public static final String NULL = "NULL";
    /**
     * These five names are what parseColumnInfo writes into columnTypes; big-number columns are
     * reported as STRING rather than NUMBER.
     */
    public static final String STRING = "string";
    public static final String NUMBER = "number";
    public static final String DATETIME = "datetime";
    public static final String DATE = "date";
    public static final String TIME = "time";

    //SQL脚本转义通用参数
    private static final String[] ESCAPE_OLD_SQL = { "", "'", "" };
    /**
     * Replacement strings, parallel to ESCAPE_OLD_SQL by index, and both arrays go to
     * StringUtil.replaceAll; the middle pair turns each single quote into two, the SQL way of
     * keeping a quote inside a literal.
     */
    private static final String[] ESCAPE_NEW_SQL = { "'", "''", "'"};

    private DBUtil() {
        //禁止构造实例
    }

    /**
     * 按照SQL语法转义（主要用引号成对处理）
     *
     * @param value 待转义的值
     *
     * @return 转义结果：如果为空返回NULL字面值，如果非空返回转义处理后的结果
     */
    public static final String sqlEscape(String value) {
        // A null input gives the bare word NULL rather than a quoted empty string.
        if (value == null) {
            return NULL;
        }
        // Quote doubling means a value such as O'Brien keeps its apostrophe as two quotes in the
        // escaped text.
        return StringUtil.replaceAll(value, ESCAPE_OLD_SQL, ESCAPE_NEW_SQL);
    }

    /**
     * 按照SQL语法转义（主要用引号成对处理）
     *
     * @param value 待转义的值
     *
     * @return 转义结果：如果为空返回NULL字面值，如果非空返回转义处理后的结果
     */
    public static final String sqlEscape(Object value) {
        // Branch order matters: java.sql.Date and java.sql.Time both extend java.util.Date, so
        // they are tested before the generic java.util.Date branch, which then also catches
        // Timestamp.
        if (value == null) {
            return NULL;
        } else if (value instanceof Number) {
            // Numbers go out through NumberUtil.toString with no quotes, so they stay numeric in
            // the SQL text.
            return NumberUtil.toString((Number) value);
        } else if (value instanceof String) {
            return StringUtil.replaceAll((String) value, ESCAPE_OLD_SQL, ESCAPE_NEW_SQL);
        } else if (value instanceof Date) {
            StringBuilder sb = new StringBuilder(16);
            // JDBC date escape syntax, {d '...'}, wrapped around the ISO date text so the driver
            // can map it to its own date literal.
            sb.append("{d '");
            sb.append(DateUtil.toISO8601Date((java.util.Date) value));
            sb.append("'}");
            return sb.toString();
        } else if (value instanceof Time) {
            StringBuilder sb = new StringBuilder(16);
            // Time values use the {t '...'} escape and carry only the ISO time part.
            sb.append("{t '");
            sb.append(DateUtil.toISO8601Time((java.util.Date) value));
            sb.append("'}");
            return sb.toString();
        } else if (value instanceof java.util.Date) {
            StringBuilder sb = new StringBuilder(32);
            // Any remaining java.util.Date, Timestamp included, becomes a {ts '...'} escape with
            // the long ISO date-time text.
            sb.append("{ts '");
            sb.append(DateUtil.toISO8601DateTimeLong((java.util.Date) value));
            sb.append("'}");
            return sb.toString();
        } else if (value instanceof Calendar) {
            StringBuilder sb = new StringBuilder(32);
            sb.append("{ts '");
            // A Calendar is reduced to its instant and then formatted exactly like a
            // java.util.Date, so its own time zone setting is not carried into the text.
            java.util.Date date = new java.util.Date(((Calendar) value).getTimeInMillis());
            sb.append(DateUtil.toISO8601DateTimeLong(date));
            sb.append("'}");
            return sb.toString();
        } else if (value instanceof Boolean) {
            // Booleans become the digits 1 and 0, not TRUE or FALSE keywords.
            if ((Boolean) value) {
                return "1";
            } else {
                return "0";
            }
        }
        // Any other type falls back to its toString() text and gets the same quote doubling as a
        // String.
        return StringUtil.replaceAll(value.toString(), ESCAPE_OLD_SQL, ESCAPE_NEW_SQL);
    }

    /**
     * 取得当前日期：系统默认时区和地点
     *
     * @return java.sql.Date - 当前日期
     */
    public static final Date getDate() {
        // The Calendar is used only to read the current instant; the millisecond value goes
        // straight into java.sql.Date, and nothing in this method cuts it to midnight.
        Calendar cal = GregorianCalendar.getInstance();
        return new Date(cal.getTimeInMillis());
    }

    /**
     * 通过java.util.Date对象取得java.sql.Date对象
     *
     * @param date java.util.Date
     *
     * @return java.sql.Date
     */
    public static final Date getDate(java.util.Date date) {
        // Null in, null out; the Calendar round trip ends on the same instant the Date already
        // held.
        if (date != null) {
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTime(date);
            return new Date(cal.getTimeInMillis());
        }
        return null;
    }

    /**
     * 通过java.util.Calendar对象取得java.sql.Date对象
     *
     * @param cal java.util.Calendar
     *
     * @return java.sql.Date
     */
    public static final Date getDate(Calendar cal) {
        // Only the Calendar's instant is used, so its time zone does not change the result; a null
        // Calendar gives null.
        if (cal != null) {
            return new Date(cal.getTimeInMillis());
        }
        return null;
    }

    /**
     * 取得当前日期和时间：系统默认时区和地点
     *
     * @return java.sql.Timestamp - 当前日期和时间
     */
    public static final Timestamp getDateTime() {
        // Current instant as a Timestamp, with the full millisecond value.
        Calendar cal = GregorianCalendar.getInstance();
        return new Timestamp(cal.getTimeInMillis());
    }

    /**
     * 通过java.util.Date对象取得java.sql.Timestamp对象
     *
     * @param date java.util.Date
     *
     * @return java.sql.Timestamp
     */
    public static final Timestamp getDateTime(java.util.Date date) {
        // Same null rule and Calendar round trip as getDate(java.util.Date), but producing a
        // Timestamp.
        if (date != null) {
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTime(date);
            return new Timestamp(cal.getTimeInMillis());
        }
        return null;
    }

    /**
     * 通过java.util.Calendar对象取得java.sql.Timestamp对象
     *
     * @param cal java.util.Calendar
     *
     * @return java.sql.Timestamp
     */
    public static final Timestamp getDateTime(Calendar cal) {
        // A null Calendar gives null; otherwise only its instant becomes the Timestamp.
        if (cal != null) {
            return new Timestamp(cal.getTimeInMillis());
        }
        return null;
    }

    /**
     * 取得当前时间：系统默认时区和地点
     *
     * @return java.sql.Time - 当前时间
     */
    public static final Time getTime() {
        // Current instant as java.sql.Time; the date part of the milliseconds is passed in
        // unchanged.
        Calendar cal = GregorianCalendar.getInstance();
        return new Time(cal.getTimeInMillis());
    }

    /**
     * 通过java.util.Date对象取得java.sql.Time对象
     *
     * @param date java.util.Date
     *
     * @return java.sql.Time
     */
    public static final Time getTime(java.util.Date date) {
        // Null in, null out; the Time keeps the same instant as the given Date.
        if (date != null) {
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTime(date);
            return new Time(cal.getTimeInMillis());
        }
        return null;
    }

    /**
     * 通过java.util.Calendar对象取得java.sql.Time对象
     *
     * @param cal java.util.Calendar
     *
     * @return java.sql.Time
     */
    public static final Time getTime(Calendar cal) {
        // Only the Calendar's instant is used; a null Calendar gives null.
        if (cal != null) {
            return new Time(cal.getTimeInMillis());
        }
        return null;
    }

    /**
     * 打印当前数据库的功能列表（内置函数列表）
     *
     * @param tran 事务对象
     *
     * @throws SQLException 数据库操作异常
     */
    public static final void printDBMSFunctions(Transaction tran)
            throws SQLException {
        // Output goes to System.out rather than the logger, so it appears whatever the log level
        // is.
        PrintStream stream = System.out;
        // The metadata comes from the Transaction; each section is printed as a paragraph with a
        // bold label.
        DatabaseMetaData dbmd = tran.getMetaData();

        stream.print("<p><b>Database product name</b>: ");
        stream.println(dbmd.getDatabaseProductName());

        stream.print("<p><b>Database product version</b>: ");
        stream.println(dbmd.getDatabaseProductVersion());

        stream.print("<p><b>System functions</b>: ");
        // The regex ", ?" matches a comma with or without one following space, so a driver list
        // like "ABS,CEIL, FLOOR" becomes "ABS, CEIL, FLOOR".
        stream.println(dbmd.getSystemFunctions().replaceAll(", ?", ", "));

        stream.print("<p><b>String functions</b>: ");
        stream.println(dbmd.getStringFunctions().replaceAll(", ?", ", "));

        stream.print("<p><b>Numeric functions</b>: ");
        stream.println(dbmd.getNumericFunctions().replaceAll(", ?", ", "));

        stream.print("<p><b>TimeDate functions</b>: ");
        stream.println(dbmd.getTimeDateFunctions().replaceAll(", ?", ", "));
    }

    /**
     * 将当前结果集的列信息输出到写对象
     *
     * @param writer 写对象
     * @param rs 当前结果集
     *
     * @throws SQLException 数据库操作异常
     */
    public static final void printTableColumnInfo(Writer writer, ResultSet rs)
            throws SQLException {
        ResultSetMetaData rsmd = rs.getMetaData();
        int columnCount = rsmd.getColumnCount();
        // Row 0 of info stays unused so that rows line up with the 1-based JDBC column index; per
        // column, slot 0 is the qualified name, slot 1 the type text and slot 2 the Java class
        // name.
        String[][] info = new String[columnCount+1][3];
        StringBuilder sb = new StringBuilder(128);
        String stringClass = String.class.getName();
        // Width of the index field: the digits needed for columnCount plus one space. For 12
        // columns, ceil(log10(13)) is 2, so indexMax is 3.
        int indexMax = (int) Math.ceil(Math.log10(columnCount + 1)) + 1;
        int nameMax = 0;
        int typeMax = 0;
        int len;
        int i;
        int j;
        String name;
        for(i=1; i<=columnCount; i++) {
            sb.setLength(0);
            // Builds catalog.schema.table.column. An empty middle part still adds a dot once
            // something precedes it, so catalog c, empty schema, table t and column x give c..t.x,
            // which keeps each part in its position.
            name = rsmd.getCatalogName(i);
            if (name != null && name.length() > 0) {
                sb.append(name).append('.');
            }
            name = rsmd.getSchemaName(i);
            if (name != null && name.length() > 0) {
                sb.append(name).append('.');
            } else if (sb.length() > 0) {
                sb.append('.');
            }
            name = rsmd.getTableName(i);
            if (name != null && name.length() > 0) {
                sb.append(name).append('.');
            } else if (sb.length() > 0) {
                sb.append('.');
            }
            // The column label (an alias) wins; the plain column name is used only when no label
            // is reported.
            name = rsmd.getColumnLabel(i);
            if (name == null || name.length() <= 0) {
                name = rsmd.getColumnName(i);
            }
            if (name != null && name.length() > 0) {
                sb.append(name);
            }
            info[i][0] = sb.toString();
            // Tracks the widest qualified name so that every type column starts at the same
            // offset.
            if (sb.length() > nameMax) {
                nameMax = sb.length();
            }

            // The class name is read before the type text because the String class check below
            // needs it.
            info[i][2] = rsmd.getColumnClassName(i);

            sb.setLength(0);
            sb.append(rsmd.getColumnTypeName(i));
            len = rsmd.getPrecision(i);
            // Character columns may report precision 0, so for String-mapped columns the display
            // size takes its place, which gives text such as VARCHAR(40).
            if (len <= 0 && stringClass.equals(info[i][2])) {
                len = rsmd.getColumnDisplaySize(i);
            }
            if (len > 0) {
                sb.append('(').append(len);
                // Scale is shown only when positive, so a column prints as DECIMAL(10, 2) but
                // INTEGER(10).
                len = rsmd.getScale(i);
                if (len > 0) {
                    sb.append(", ").append(len);
                }
                sb.append(')');
            }
            info[i][1] = sb.toString();
            if (sb.length() > typeMax) {
                typeMax = sb.length();
            }
        }

        // Widths are at least 32 for names and 16 for types; wider content is rounded up to the
        // next multiple of 4 with at least one spare space, so a 37-char name gives 36 + 4 = 40
        // and a 40-char name gives 44.
        if (nameMax < 32) {
            nameMax = 32;
        } else {
            nameMax = nameMax / 4 * 4 + 4;
        }
        if (typeMax < 16) {
            typeMax = 16;
        } else {
            typeMax = typeMax / 4 * 4 + 4;
        }
        try {
            for(i=1; i<=columnCount; i++) {
                // Each column starts with a newline, so the text also begins with one, which suits
                // appending it to a log message.
                writer.write('\n');
                writer.write(info[i][0]);
                len = nameMax - info[i][0].length();
                for(j=0; j<len; j++) {
                    writer.write(' ');
                }
                writer.write(info[i][1]);
                len = typeMax - info[i][1].length();
                for(j=0; j<len; j++) {
                    writer.write(' ');
                }
                writer.write("--");
                // Right-aligns the index inside indexMax: with indexMax 3, column 5 gets 3 minus
                // ceil(log10 6) = 2 spaces and column 10 gets 3 minus 2 = 1, giving "--  5" and
                // "-- 10".
                len = indexMax - (int) Math.ceil(Math.log10(i+1));
                for(j=0; j<len; j++) {
                    writer.write(' ');
                }
                writer.write(String.valueOf(i));
                writer.write(", ");
                writer.write(info[i][2]);
            }
        } catch(IOException e) {
            // The Writer's IOException is wrapped in the unchecked UtilException because the
            // method declares only SQLException.
            throw new UtilException(e);
        }
    }

    /**
     * 打印当前结果集的列信息，只有当调试模式启用时才真正输出
     *
     * @param rs 当前结果集
     */
    public static final void printTableColumnInfo(ResultSet rs) {
        // The dump is built only when debug logging is on, so the metadata calls are skipped
        // otherwise.
        if (Transaction.getLogger().isDebugEnabled()) {
            try {
                StringWriter writer = new StringWriter();
                printTableColumnInfo(writer, rs);
                Transaction.getLogger().debug(writer.toString());
            } catch (SQLException e) {
                // SQL errors are logged rather than thrown, so a failing metadata call does not
                // interrupt the caller.
                Transaction.logError(e);
            }
        }
    }

    /**
     * 打印当前结果集的行编号与列数，只有当调试模式启用时才真正输出
     *
     * @param rs 当前结果集
     */
    public static final void printTableColumnCount(ResultSet rs) {
        if (Transaction.getLogger().isDebugEnabled()) {
            try {
                String fmt = "The current row number is {}, the number of columns is {}.";
                // getRow gives the cursor's current row number, which JDBC reports as 0 when there
                // is no current row.
                Integer row = rs.getRow();
                Integer col = rs.getMetaData().getColumnCount();
                Transaction.getLogger().debug(fmt, row, col);
            } catch (SQLException e) {
                Transaction.logError(e);
            }
        }
    }

    /**
     * 根据SQL语句和参数取得查询结果的第一行第一列
     *
     * @param tran 事务对象
     * @param sql 语句字符串
     * @param parms 数据语句运行参数：参数可以为null, 按参数传递顺序有序排列。
     *
     * @return 第一行第一列的值：结果集为空时返回null。
     *
     * @throws SQLException 数据库操作异常
     */
    public static final Object getFirstObject(Transaction tran, String sql, Object[] parms)
            throws SQLException {
        try {
            // The statement is prepared on the Transaction itself and replaces whatever statement
            // it held; parameters are bound in array order.
            tran.prepare(sql);
            if (parms != null) {
                tran.setParameter(parms);
            }
            ResultSet rs = tran.executeQuery();
            Object value;
            // Only the first row's first column is read; further rows are ignored and an empty
            // result yields null.
            if (rs.next()) {
                value = rs.getObject(1);
            } else {
                value = null;
            }
            return value;
        } finally {
            // Runs even when the query throws, so the Transaction's results are closed in every
            // case; the value has already been read out of the row before this point.
            tran.closeResults();
        }
    }

    /**
     * 根据SQL语句和参数取得查询结果的第一行第一列
     *
     * @param tran 事务对象
     * @param sql 语句字符串
     * @param parms 数据语句运行参数：参数可以为null, 按参数传递顺序有序排列。
     *
     * @return 第一行第一列的值：结果集为空时返回null。
     *
     * @throws SQLException 数据库操作异常
     */
    public static final Object getFirstObject(Transaction tran, String sql, int[] parms)
            throws SQLException {
        try {
            // Same flow as the Object[] overload; the int[] array goes to the Transaction's int
            // parameter binding instead.
            tran.prepare(sql);
            if (parms != null) {
                tran.setParameter(parms);
            }
            ResultSet rs = tran.executeQuery();
            Object value;
            if (rs.next()) {
                value = rs.getObject(1);
            } else {
                value = null;
            }
            return value;
        } finally {
            tran.closeResults();
        }
    }

    /**
     * 根据SQL语句取得查询结果的第一行第一列
     *
     * @param tran 事务对象
     * @param sql 语句字符串
     *
     * @return 第一行第一列的值：结果集为空时返回null。
     *
     * @throws SQLException 数据库操作异常
     */
    public static final Object getFirstObject(Transaction tran, String sql)
            throws SQLException {
        // The cast selects the int[] overload, whose null array skips parameter binding entirely.
        return getFirstObject(tran, sql, (int[]) null);
    }

    /**
     * The first cell is converted with NumberUtil.intValue and SQLException is wrapped in the
     * unchecked UtilException, so callers need no throws clause.
     */
    public static final int getFirstInt(Transaction tran, String sql, Object[] parms) {
        try {
            Object value = getFirstObject(tran, sql, parms);
            return NumberUtil.intValue(value);
        } catch (SQLException e) {
            throw new UtilException(e);
        }
    }

    public static final int getFirstInt(Transaction tran, String sql) {
        try {
            // Cast to int[] picks the overload without parameters.
            Object value = getFirstObject(tran, sql, (int[]) null);
            return NumberUtil.intValue(value);
        } catch (SQLException e) {
            throw new UtilException(e);
        }
    }

    /**
     * The single int is boxed into a one-element array for the int[] overload.
     */
    public static final int getFirstInt(Transaction tran, String sql, int parm) {
        try {
            Object value = getFirstObject(tran, sql, new int[] {parm});
            return NumberUtil.intValue(value);
        } catch (SQLException e) {
            throw new UtilException(e);
        }
    }

    /**
     * The single String goes into a one-element array for the Object[] overload.
     */
    public static final int getFirstInt(Transaction tran, String sql, String parm) {
        try {
            Object value = getFirstObject(tran, sql, new Object[] {parm});
            return NumberUtil.intValue(value);
        } catch (SQLException e) {
            throw new UtilException(e);
        }
    }

    /**
     * 取得当前用户的对象ID
     *
     * @param objectName 待取得对象编号的对象名
     *
     * @return 当前用户下的对象编号：为0表示不存在。
     */
    public static final int getObjectId(Transaction tran, String objectName) {
        String sql;
        // On the isOracle branch the name is upper-cased before it is compared with OBJECT_NAME in
        // USER_OBJECTS.
        if (tran.isOracle()) {
            objectName = objectName.toUpperCase();
            sql = "SELECT OBJECT_ID FROM USER_OBJECTS WHERE OBJECT_NAME = ?";
        } else if (tran.isSybase() || tran.isMSSQL()) {
            // On the Sybase and MSSQL branch the built-in OBJECT_ID function resolves the name in
            // a single SELECT.
            sql = "SELECT OBJECT_ID(?)";
        } else {
            // Any other database is rejected with UtilException before any SQL runs.
            throw new UtilException("该特性还未支持此数据库类型！");
        }
        return DBUtil.getFirstInt(tran, sql, objectName);
    }

    /**
     * 判断当前用户下的对象是否存在
     *
     * @param objectName 待判断的对象名
     *
     * @return 是否存在
     */
    public static final boolean isObjectExists(Transaction tran, String objectName) {
        // Existence means a non-zero id; unsupported databases throw from getObjectId instead of
        // returning false.
        int objId = getObjectId(tran, objectName);
        if(objId != 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前用户下的表中是否存在符合条件的行
     *
     * @param tableName 待判断的表名
     * @param where 条件子句，可以为null
     * @param parms 条件值，必须与字段出现的次序一致
     *
     * @return 是否存在
     */
    public static final boolean isTableRowExists(Transaction tran, String tableName,
            String where, Object[] parms) {
        StringBuilder sb = new StringBuilder(128);
        // The isOracle branch selects from DUAL because its SELECT needs a FROM clause; the other
        // supported branch uses a bare SELECT.
        if (tran.isOracle()) {
            sb.append("SELECT 1 FROM DUAL");
        } else if (tran.isSybase() || tran.isMSSQL()) {
            sb.append("SELECT 1");
        } else {
            throw new UtilException("该特性还未支持此数据库类型！");
        }
        // Example on the isOracle branch with table T and where "A = ?": SELECT 1 FROM DUAL WHERE
        // EXISTS(SELECT 1 FROM T WHERE A = ?). tableName and where go into the text as raw SQL;
        // only parms are bound.
        sb.append(" WHERE EXISTS(SELECT 1 FROM ").append(tableName);
        if(where != null && where.length() > 0) {
            sb.append(" WHERE ").append(where);
        } else {
            // Without a where clause the text has no placeholders, so any given parameters are
            // dropped instead of being bound to nothing.
            parms = null;
        }
        sb.append(')');

        // Any non-zero first value counts as a match.
        if(DBUtil.getFirstInt(tran, sb.toString(), parms) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 统计当前用户下的表中符合条件的行数
     *
     * @param tableName 待统计的表名
     * @param where 条件子句，可以为null
     * @param parms 条件值，必须与字段出现的次序一致
     *
     * @return 符合条件的行数
     *
     * @throws SQLException 数据库操作异常
     */
    public static final int getTableRowCount(Transaction tran, String tableName,
            String where, Object[] parms) throws SQLException {
        StringBuilder sb = new StringBuilder(128);
        // COUNT(1) yields exactly one row even for an empty table, so the first value is the
        // count, 0 included.
        sb.append("SELECT COUNT(1) FROM ").append(tableName);
        if(where != null && where.length() > 0) {
            sb.append(" WHERE ").append(where);
        } else {
            // No where clause means no placeholders, so parms are discarded.
            parms = null;
        }

        return DBUtil.getFirstInt(tran, sb.toString(), parms);
    }

    /**
     * 删除当前用户下的表中符合条件的行
     *
     * @param tableName 待删除行的表名
     * @param where 条件子句，可以为null
     * @param parms 条件值，必须与字段出现的次序一致
     *
     * @return 删除的行数
     *
     * @throws SQLException 数据库操作异常
     */
    public static final int deleteTableRow(Transaction tran, String tableName,
            String where, Object[] parms) throws SQLException {
        StringBuilder sb = new StringBuilder(128);
        // tableName and where are raw SQL text; only parms are bound as values.
        sb.append("DELETE FROM ").append(tableName);
        if(where != null && where.length() > 0) {
            sb.append(" WHERE ").append(where);
        } else {
            parms = null;
        }

        // The current auto-commit flag is saved and handed to commit or rollback, while the delete
        // itself runs with auto-commit switched off.
        boolean autoCommit = tran.getAutoCommit();
        try {
            tran.setAutoCommit(false);

            tran.prepare(sb.toString());
            if (parms != null) {
                tran.setParameter(parms);
            }
            // The deleted-row count is taken before the commit and returned after it.
            int deleteCount = tran.executeUpdate();

            tran.commit(autoCommit);

            return deleteCount;
        } catch (SQLException e) {
            // On SQLException the work is rolled back with the saved flag and the same exception
            // is rethrown to the caller.
            tran.rollback(autoCommit);
            throw e;
        }
    }

    /**
     * 将ResultSet的数据转化为数据行列表
     *
     * @param rs ResultSet
     * @param maxProcessRows 数据处理时允许的最高处理行数（超过则报错）
     * @param silent 是否静默模式：为true则只取maxProcessRows指定行，超出行不处理，不抛出异常。
     *               为false则超出行数抛出异常。
     *
     * @return 数据列表
     *
     * @throws SQLException 数据库处理异常
     */
    public static final ArrayList<Object[]> toArrayList(ResultSet rs,
            int maxProcessRows, boolean silent)
            throws SQLException {
        // The column count is read once; each row's values then go into a new Object[] of that
        // length, indexed from 0 unlike JDBC columns.
        int colCount = rs.getMetaData().getColumnCount();
        ArrayList<Object[]> list = new ArrayList<Object[]>();
        Object[] cols;
        int i = 0;
        while(rs.next()) {
            // The limit is checked only after next() found another row, so exactly maxProcessRows
            // rows are accepted; with 3000, row 3001 either breaks the loop (silent) or throws.
            // Zero or a negative limit turns the check off.
            if (i >= maxProcessRows && maxProcessRows > 0) {
                if (silent) {
                    break;
                } else {
                    throw new UtilException(ERROR_PROCESS_ROWS + maxProcessRows);
                }
            }

            cols = new Object[colCount];
            for(int j=0; j<colCount; j++) {
                // JDBC columns are 1-based, hence j+1.
                cols[j] = rs.getObject(j+1);
            }
            list.add(cols);
            i++;
        }
        return list;
    }

    /**
     * 将ResultSet的数据转化为数据行列表
     *
     * @param rs ResultSet
     *
     * @return 数据列表
     *
     * @throws SQLException 数据库处理异常
     */
    public static final ArrayList<Object[]> toArrayList(ResultSet rs)
            throws SQLException {
        // Defaults to the 3000-row limit in non-silent mode, so a larger result throws.
        return toArrayList(rs, MAX_PROCESS_ROWS, false);
    }

    /**
     * 将ResultSet的数据转化为二维数组格式
     *
     * @param rs ResultSet
     * @param maxProcessRows 数据处理时允许的最高处理行数（超过则报错）
     * @param silent 是否静默模式：为true则只取maxProcessRows指定行，超出行不处理，不抛出异常。
     *               为false则超出行数抛出异常。
     *
     * @return 数据二维数组
     *
     * @throws SQLException 数据库处理异常
     */
    public static final Object[][] toArray(ResultSet rs, int maxProcessRows, boolean silent)
            throws SQLException {
        ArrayList<Object[]> list = toArrayList(rs, maxProcessRows, silent);
        // The pre-sized Object[][] makes toArray return a 2-D array; an empty result gives a
        // zero-length array.
        return list.toArray(new Object[list.size()][]);
    }

    /**
     * 将ResultSet的数据转化为二维数组格式
     *
     * @param rs ResultSet
     *
     * @return 数据二维数组
     *
     * @throws SQLException 数据库处理异常
     */
    public static final Object[][] toArray(ResultSet rs) throws SQLException {
        // Same as toArray(rs, MAX_PROCESS_ROWS, false), with that call inlined.
        ArrayList<Object[]> list = toArrayList(rs, MAX_PROCESS_ROWS, false);
        return list.toArray(new Object[list.size()][]);
    }

    /**
     * 将ResultSet的数据转化为JavaBean对象列表
     *
     * @param rs ResultSet
     * @param type JavaBean类型
     * @param maxProcessRows 数据处理时允许的最高处理行数（超过则报错）
     * @param silent 是否静默模式：为true则只取maxProcessRows指定行，超出行不处理，不抛出异常。
     *               为false则超出行数抛出异常。
     *
     * @return JavaBean对象列表
     *
     * @throws SQLException 数据库处理异常
     */
    public static final ArrayList<Object> toBeanList(ResultSet rs, Class<?> type,
            int maxProcessRows, boolean silent)
            throws SQLException {
        ArrayList<Object> list = new ArrayList<Object>();

        ResultSetMetaData rsmd = rs.getMetaData();
        // Property descriptors and the property-to-column map are computed once per result set and
        // reused for every row.
        PropertyDescriptor[] pds = BeanUtil.getPropertyDescriptors(type);

        int[] propertyToColumns = BeanUtil.mapPropertyToColumn(rsmd, pds);

        int i = 0;
        while(rs.next()) {
            // Same limit rule as toArrayList: maxProcessRows rows pass, the next one breaks or
            // throws, and zero or less means no limit.
            if (i >= maxProcessRows && maxProcessRows > 0) {
                if (silent) {
                    break;
                } else {
                    throw new UtilException(ERROR_PROCESS_ROWS + maxProcessRows);
                }
            }
            // Each row becomes a new instance of type through the toBean(Class) overload.
            list.add(toBean(rs, type, pds, propertyToColumns));
            i++;
        }
        return list;
    }

    /**
     * 将ResultSet的数据转化为JavaBean对象列表
     *
     * @param rs ResultSet
     * @param type JavaBean类型
     *
     * @return JavaBean对象列表
     *
     * @throws SQLException 数据库处理异常
     */
    public static final ArrayList<Object> toBeanList(ResultSet rs, Class<?> type)
            throws SQLException {
        // Defaults to the 3000-row limit, non-silent.
        return toBeanList(rs, type, MAX_PROCESS_ROWS, false);
    }

    /**
     * 将ResultSet的数据转化为JavaBean对象数组格式
     *
     * @param rs ResultSet
     * @param type JavaBean类型
     * @param maxProcessRows 数据处理时允许的最高处理行数（超过则报错）
     * @param silent 是否静默模式：为true则只取maxProcessRows指定行，超出行不处理，不抛出异常。
     *               为false则超出行数抛出异常。
     *
     * @return 数据JavaBean对象数组
     *
     * @throws SQLException 数据库处理异常
     */
    public static final Object[] toBeanArray(ResultSet rs, Class<?> type,
            int maxProcessRows, boolean silent)
            throws SQLException {
        ArrayList<Object> list = toBeanList(rs, type, maxProcessRows, silent);
        // Array.newInstance creates an array whose runtime type is type[], so the result can be
        // cast to that bean array; toArray fills it in list order.
        return list.toArray((Object[]) Array.newInstance(type, list.size()));
    }

    /**
     * 将ResultSet的数据转化为JavaBean对象数组格式
     *
     * @param rs ResultSet
     * @param type JavaBean类型
     *
     * @return 数据JavaBean对象数组
     *
     * @throws SQLException 数据库处理异常
     */
    public static final Object[] toBeanArray(ResultSet rs, Class<?> type)
            throws SQLException {
        ArrayList<Object> list = toBeanList(rs, type, MAX_PROCESS_ROWS, false);
        // Same as toBeanArray with the default limit and non-silent mode.
        return list.toArray((Object[]) Array.newInstance(type, list.size()));
    }

    /**
     * 将单行数据结果集转换为JavaBean对象，必须已取到至少一行数据（或提前已调用过rs.next()）
     * 字段和JavaBean属性一一匹配，不匹配的则不填充。
     *
     * @param rs ResultSet
     * @param bean JavaBean对象
     * @param pds JavaBean属性描述器
     * @param propertyToColumns JavaBean属性与数据字段序号一一对应数组
     *
     * @return JavaBean对象
     *
     * @throws SQLException 数据库处理异常
     */
    public static final Object toBean(ResultSet rs, Object bean,
            PropertyDescriptor[] pds, int[] propertyToColumns)
            throws SQLException {
        // propertyToColumns runs parallel to pds: a positive entry is the 1-based column for that
        // property, and any other entry leaves the property untouched.
        int size = pds.length;
        for (int i = 0; i < size; i++) {
            if (propertyToColumns[i] > 0) {
                Object value = rs.getObject(propertyToColumns[i]);
                // A SQL NULL cannot be assigned to a primitive property, so the setter is skipped
                // and the field keeps whatever value the bean already holds.
                if (value == null) {
                    Class<?> propType = pds[i].getPropertyType();
                    if (propType != null && propType.isPrimitive()) {
                        continue;
                    }
                }
                // Non-null values, and nulls for reference-typed properties, go to
                // BeanUtil.callSetter, which does any type conversion.
                BeanUtil.callSetter(bean, pds[i], value);
            }
        }
        return bean;
    }

    /**
     * 将单行数据结果集转换为JavaBean对象，必须已取到至少一行数据（或提前已调用过rs.next()）
     * 字段和JavaBean属性一一匹配，不匹配的则不填充。
     *
     * @param rs ResultSet
     * @param type JavaBean类型
     * @param pds JavaBean属性描述器
     * @param propertyToColumns JavaBean属性与数据字段序号一一对应数组
     *
     * @return JavaBean对象
     *
     * @throws SQLException 数据库处理异常
     */
    public static final Object toBean(ResultSet rs, Class<?> type,
            PropertyDescriptor[] pds, int[] propertyToColumns)
            throws SQLException {
        //实例化对象
        Object bean = BeanUtil.newInstance(type);
        // The fresh instance is filled by the bean overload above.
        return toBean(rs, bean, pds, propertyToColumns);
    }

    /**
     * 将单行数据结果集转换为JavaBean对象
     * 字段和JavaBean属性一一匹配，不匹配的则不填充。
     *
     * @param rs ResultSet
     * @param type JavaBean类型
     *
     * @return JavaBean实例
     *
     * @throws SQLException 数据库处理异常
     */
    public static final Object toBean(ResultSet rs, Class<?> type)
            throws SQLException {
        // The cursor is advanced here, so only the next row is mapped; with no row the result is
        // null and no bean is created.
        if (rs.next()) {
            ResultSetMetaData rsmd = rs.getMetaData();
            PropertyDescriptor[] pds = BeanUtil.getPropertyDescriptors(type);
            int[] propertyToColumns = BeanUtil.mapPropertyToColumn(rsmd, pds);
            return toBean(rs, type, pds, propertyToColumns);
        }
        return null;
    }

    /**
     * CLOB数据转化，按字段1(检索序号)，字段2(字符)的ResultSet转换为字符串
     *
     * @param rs ResultSet，必须已经处于可读取数据的状态
     * @param blockLenMax 每块的最大字符数小于此数时，认为是最后一块，用于补全
     * @param clobBuff 转换后的字符缓冲
     *
     * @return 转换后的总字节数
     *
     * @throws SQLException 数据库处理异常
     */
    public static final int toCLOB(ResultSet rs, int blockLenMax, StringBuilder clobBuff)
        throws SQLException {
        // A block size of zero or less falls back to 255.
        if (blockLenMax <= 0) {
            blockLenMax = 255;
        }

        String block = null;
        int total = 0;
        // blockLen starts at the full size so the first row gets no padding. Worked case with
        // blockLenMax 4 and rows (1,"abcd"), (2,"ef"), (3,"gh"): "abcd" is appended as is, "ef" is
        // followed by two spaces when row 3 arrives, and "gh" is appended last, giving "abcdef
        // gh" with total 8.
        int blockLen = blockLenMax;
        int i=1;
        int j;
        while(rs.next()) {
            // Each block is held back one row and appended only once the next row shows it was not
            // the last, so the last block can be treated differently after the loop.
            if (block != null) {
                clobBuff.append(block);
            }
            // Column 1 must read 1, 2, 3 and so on in arrival order; a gap or a swap throws
            // UtilException.
            if (i != rs.getInt(1)) {
                throw new UtilException("检查序号列数据顺序不一致！");
            }
            //上一块长度不足blockLenMax时用空格补全
            for(j=blockLen; j<blockLenMax; j++) {
                clobBuff.append(' ');
            }

            // A null block keeps blockLen and total from the previous block, and since block is
            // now null nothing is appended for it on the next row.
            block = rs.getString(2);
            if (block != null) {
                blockLen = block.length();
                if (blockLen < blockLenMax) {
                    // For a short block the length becomes its byte count in the platform default
                    // charset rather than its char count; that number drives both the padding
                    // added on the next row and total.
                    blockLen = block.getBytes().length;
                }
                total += blockLen;
            }

            i++;
        }
        // The last block is never padded; if it filled the whole block size, its trailing spaces
        // are cut by the regex " *$".
        if (block != null) {
            if (blockLen >= blockLenMax) {
                block = block.replaceAll(" *$", "");
            }
            clobBuff.append(block);
        }

        // total is the sum of the block lengths as measured above, not the length of the built
        // text.
        return total;
    }

    /**
     * CLOB数据转化，按字段1(检索序号)，字段2(字符)的ResultSet转换为字符串
     *
     * @param rs ResultSet，必须已经处于可读取数据的状态
     * @param blockLenMax 每块的最大字符数小于此数时，认为是最后一块，用于补全
     *
     * @return 转换后的字符串
     *
     * @throws SQLException 数据库处理异常
     */
    public static final String toCLOB(ResultSet rs, int blockLenMax)
        throws SQLException {
        if (blockLenMax <= 0) {
            blockLenMax = 255;
        }
        // The buffer starts at one block's size and grows as blocks are appended.
        StringBuilder sb = new StringBuilder(blockLenMax);
        toCLOB(rs, blockLenMax, sb);
        return sb.toString();
    }

    /**
     * 判断是否浮点大数类型（用String代替）
     *
     * @param sqlType 字段类型
     * @param rsmd 元数据
     * @param index 字段序号
     *
     * @return 是否浮点大数类型
     *
     * @throws SQLException 数据库处理异常
     */
    public static final boolean isBigNumber(int sqlType, ResultSetMetaData rsmd, int index)
        throws SQLException {
        // Only DECIMAL and NUMERIC look at scale and precision; a scale above 6 is never flagged,
        // whatever its precision.
        if(sqlType == Types.DECIMAL || sqlType == Types.NUMERIC) {
            int scale = rsmd.getScale(index);
            if (scale <= BIG_NUMBER_MAX_SCALE) {
                int prec = rsmd.getPrecision(index);
                if (prec > BIG_NUMBER_MAX_PRECISION) {
                    return true;
                }
            }
        } else if (sqlType == Types.BIGINT) {    //Long也用String替代
            // Every BIGINT column is flagged, whatever its metadata.
            return true;
        }
        return false;
    }

    /**
     * 判断是否浮点大数类型（用String代替）
     *
     * @param rsmd 元数据
     * @param index 字段序号
     *
     * @return 是否浮点大数类型
     *
     * @throws SQLException 数据库处理异常
     */
    public static final boolean isBigNumber(ResultSetMetaData rsmd, int index)
        throws SQLException {
        // Reads the column's type code and delegates, for callers that hold only the metadata and
        // index.
        int sqlType = rsmd.getColumnType(index);
        return isBigNumber(sqlType, rsmd, index);
    }

    /**
     * 判断是否数字类型
     *
     * @param sqlType rsmd.getColumnType()得到的字段类型值，参见java.sql.Types
     *
     * @return 如果是数字类型返回true，否则返回false
     *
     * @throws SQLException 数据库处理异常
     */
    public static final boolean isNumber(int sqlType)
        throws SQLException {
        // FLOAT, REAL and DOUBLE count as numbers as well as the integer and decimal codes; every
        // other type code returns false.
        switch (sqlType) {
            case Types.INTEGER:
            case Types.DECIMAL:
            case Types.NUMERIC:
            case Types.SMALLINT:
            case Types.TINYINT:
            case Types.BIGINT:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                return true;
        }
        return false;
    }

    /**
     * 判断是否日期类型（含Date, Time, Timestamp）
     *
     * @param sqlType rsmd.getColumnType()得到的字段类型值，参见java.sql.Types
     *
     * @return 如果是日期类型返回true，否则返回false
     *
     * @throws SQLException 数据库处理异常
     */
    public static final boolean isDate(int sqlType)
        throws SQLException {
        // DATE, TIMESTAMP and TIME codes return true; every other code returns false.
        switch (sqlType) {
            case Types.DATE:
            case Types.TIMESTAMP:
            case Types.TIME:
                return true;
        }
        return false;
    }

    /**
     * 将下划线分隔符风格转换为驼峰命名风格
     *
     * @param name 数据库名
     *
     * @return 驼峰名
     */
    public static final String toCamelStyle(String name) {
        // Three paths: no underscore lower-cases the whole name ("UserName" gives "username"); an
        // underscore at index 0 drops only that character and changes no case ("_ID" gives "ID");
        // otherwise the loop below runs.
        int index = name.indexOf('_');
        if(index < 0) {
            return name.toLowerCase();
        } else if(index == 0) {
            return name.substring(1);
        }
        StringBuilder sb = new StringBuilder(name);
        int len = sb.length();
        char c;
        // Worked case "USER_NAME": letters before the underscore are lower-cased, the underscore
        // is deleted, the letter now at that index is 'N' and stays upper, and the rest are
        // lower-cased, giving "userName"; "user_name" gives the same.
        for(int i=0; i<len; i++) {
            c = sb.charAt(i);
            if(c == '_') {
                sb.deleteCharAt(i);
                // len shrinks with the deletion; a trailing underscore leaves nothing to
                // upper-case, so "ab_" becomes "ab".
                if(i < --len) {
                    c = sb.charAt(i);
                    if(c >= 'a' && c <= 'z') {
                        // The loop's i++ then moves past this letter, so the branch below never
                        // lower-cases it again.
                        sb.setCharAt(i, Character.toUpperCase(c));
                    }
                }
            } else if(c >= 'A' && c <= 'Z') {
                sb.setCharAt(i, Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    /**
     * 解析结果集的列信息，注意起始序号是从1开始，0序号不启用
     *
     * @param rsmd 元数据
     * @param lowerCase fieldName是否统一转成小写（否则将下划线分隔符风格转换为驼峰命名风格）
     * @param columnCount 字段数
     * @param columnNames 字段名集合
     * @param columnTypes 字符型和数字型(Java)字段集合（如果为null表示不需要）
     * @param bigNumbers 浮点大数类集合
     *
     * @throws SQLException 数据库处理异常
     */
    public static final void parseColumnInfo(ResultSetMetaData rsmd,
            boolean lowerCase, int columnCount,
            String[] columnNames, String[] columnTypes, boolean[] bigNumbers)
            throws SQLException {
        int sqlType;
        StringBuilder sb = null;
        String name;
        String typeName;
        // All three output arrays need length of at least columnCount + 1; index 0 is never
        // written.
        for(int i=1; i<=columnCount; i++) {
            sqlType = rsmd.getColumnType(i);
            // The big-number flag is computed first because it also decides the type name below.
            bigNumbers[i] = DBUtil.isBigNumber(sqlType, rsmd, i);
            name = rsmd.getColumnLabel(i);
            if (name == null || name.length() <= 0) {
                name = rsmd.getColumnName(i);
            }
            if (name != null && name.length() > 0) {
                //将fieldName转成小写
                if(lowerCase) {
                    // lowerCase only lower-cases the name; the camel-case conversion is used when
                    // it is false.
                    columnNames[i] = name.toLowerCase();
                } else {
                    columnNames[i] = DBUtil.toCamelStyle(name);
                }
            } else {
                //字段没有名称
                if (sb != null) {
                    // Unnamed columns get "col" plus the index, such as col3; one builder is
                    // created and cut back to its "col" prefix for each later use.
                    sb.setLength(3);
                } else {
                    sb = new StringBuilder("col");
                }
                columnNames[i] = sb.append(i).toString();
            }
            if (columnTypes != null) {
                // Order matters: the big-number test runs before the isNumber test, since BIGINT
                // and wide DECIMAL also pass isNumber but must be reported as STRING.
                if (bigNumbers[i]) {
                    typeName = STRING;
                } else if (DBUtil.isNumber(sqlType)) {
                    typeName = NUMBER;
                } else if (sqlType == Types.TIMESTAMP) {
                    typeName = DATETIME;
                } else if (sqlType == Types.DATE) {
                    typeName = DATE;
                } else if (sqlType == Types.TIME) {
                    //时间类型
                    typeName = TIME;
                } else {
                    // Every other type code, binary and boolean included, is reported as STRING.
                    typeName = STRING;
                }
                columnTypes[i] = typeName;
            }
        }
    }

    /**
     * 将ResultSet的数据转化成JSON的行数组列表，注意起始序号是从1开始，0序号不启用
     *
     * @param rs ResultSet
     * @param bigNumbers 浮点大数类集合
     * @param jsonWriter JSONWriter
     * @param escape 是否转义
     * @param maxProcessRows 数据处理时允许的最高处理行数（超过则报错）
     * @param silent 是否静默模式：为true则只取maxProcessRows指定行，超出行不处理，不抛出异常。
     *               为false则超出行数抛出异常。
     *
     * @exception JSONException
     * @exception SQLException 数据库处理异常
     *
     * @return 返回数据行计数
     */
    public static final int toJSON(ResultSet rs, boolean[] bigNumbers,
            JSONWriter jsonWriter, boolean escape,
            int maxProcessRows, boolean silent)
        throws SQLException, JSONException {
        // bigNumbers is 1-based like the JDBC columns, so its length minus one is the column
        // count.
        int columnCount = bigNumbers.length - 1;
        Object obj;
        // The outer array is opened here and closed after the loop even when no rows are read, so
        // an empty result writes [].
        jsonWriter.array();
        int i=0;
        while(rs.next()) {
            // Same limit rule as the other converters: maxProcessRows rows pass, the next breaks
            // or throws.
            if (i >= maxProcessRows && maxProcessRows > 0) {
                if (silent) {
                    break;
                }
                throw new UtilException(ERROR_PROCESS_ROWS + maxProcessRows);
            }
            // Each row is written as a nested JSON array in column order, without column names.
            jsonWriter.array();
            for(int j=1; j<=columnCount; j++) {
                obj = rs.getObject(j);
                if (bigNumbers[j]) {
                    // Flagged columns are written as strings through NumberUtil.toString, so their
                    // digits travel as text rather than as a JSON number; the value must be a
                    // Number or the cast fails.
                    jsonWriter.value(NumberUtil.toString((Number) obj), escape);
                } else {
                    jsonWriter.value(obj, escape);
                }
            }
            jsonWriter.endArray();
            i++;
        }
        jsonWriter.endArray();
        // The count covers only rows actually written, so in silent mode it is at most
        // maxProcessRows.
        return i;
    }

    /**
     * 将ResultSet的数据转化成JSON的行数组列表
     *
     * @param rs ResultSet
     * @param jsonWriter JSONWriter
     * @param escape 是否转义
     * @param maxProcessRows 数据处理时允许的最高处理行数（超过则报错）
     * @param silent 是否静默模式：为true则只取maxProcessRows指定行，超出行不处理，不抛出异常。
     *               为false则超出行数抛出异常。
     *
     * @exception JSONException
     * @exception SQLException 数据库处理异常
     *
     * @return 返回数据行计数
     */
    public static final int toJSON(ResultSet rs, JSONWriter jsonWriter, boolean escape,
            int maxProcessRows, boolean silent)
        throws SQLException, JSONException {
        ResultSetMetaData rsmd = rs.getMetaData();
        int columnCount = rsmd.getColumnCount();
        // Flags are computed once per result set and reused for every row.
        boolean[] bigNumbers = new boolean[columnCount+1];
        for(int i=1; i<=columnCount; i++) {
            bigNumbers[i] = DBUtil.isBigNumber(rsmd, i);
        }
        return toJSON(rs, bigNumbers, jsonWriter, escape,
                maxProcessRows, silent);
    }

    /**
     * 将ResultSet的数据转化成JSON的行数组列表
     *
     * @param rs ResultSet
     * @param writer Writer
     * @param escape 是否转义
     * @param maxProcessRows 数据处理时允许的最高处理行数（超过则报错）
     * @param silent 是否静默模式：为true则只取maxProcessRows指定行，超出行不处理，不抛出异常。
     *               为false则超出行数抛出异常。
     *
     * @exception JSONException
     * @exception SQLException 数据库处理异常
     *
     * @return 返回数据行计数
     */
    public static final int toJSON(ResultSet rs, Writer writer, boolean escape,
            int maxProcessRows, boolean silent)
        throws SQLException, JSONException {
        // The JSONWriter wraps the caller's Writer; nothing here flushes or closes it.
        JSONWriter jsonWriter = new JSONWriter(writer);
        return toJSON(rs, jsonWriter, escape, maxProcessRows, silent);
    }

    /**
     * 将ResultSet的数据转化成JSON的行数组列表
     *
     * @param rs ResultSet
     * @param bigNumbers 浮点大数类集合
     * @param jsonWriter JSONWriter
     * @param escape 是否转义
     *
     * @exception JSONException
     * @exception SQLException 数据库处理异常
     *
     * @return 返回数据行计数
     */
    public static final int toJSON(ResultSet rs, boolean[] bigNumbers,
            JSONWriter jsonWriter, boolean escape)
        throws SQLException, JSONException {
        // Default 3000-row limit, non-silent.
        return toJSON(rs, bigNumbers, jsonWriter, escape, MAX_PROCESS_ROWS, false);
    }

    /**
     * 将ResultSet的数据转化成JSON的行数组列表
     *
     * @param rs ResultSet
     * @param jsonWriter JSONWriter
     * @param escape 是否转义
     *
     * @exception JSONException
     * @exception SQLException 数据库处理异常
     *
     * @return 返回数据行计数
     */
    public static final int toJSON(ResultSet rs, JSONWriter jsonWriter, boolean escape)
        throws SQLException, JSONException {
        // Default limit, non-silent; big-number flags are read from the metadata.
        return toJSON(rs, jsonWriter, escape, MAX_PROCESS_ROWS, false);
    }

    /**
     * 将ResultSet的数据转化成JSON的行数组列表
     *
     * @param rs ResultSet
     * @param writer Writer
     * @param escape 是否转义
     *
     * @exception JSONException
     * @exception SQLException 数据库处理异常
     *
     * @return 返回数据行计数
     */
    public static final int toJSON(ResultSet rs, Writer writer, boolean escape)
        throws SQLException, JSONException {
        JSONWriter jsonWriter = new JSONWriter(writer);
        // Default limit, non-silent, written through a new JSONWriter on the given Writer.
        return toJSON(rs, jsonWriter, escape, MAX_PROCESS_ROWS, false);
    }

    /**
     * 将ResultSet的数据转化成JSON的行数组列表
     *
     * @param rs ResultSet
     * @param escape 是否转义
     * @param maxProcessRows 数据处理时允许的最高处理行数（超过则报错）
     * @param silent 是否静默模式：为true则只取maxProcessRows指定行，超出行不处理，不抛出异常。
     *               为false则超出行数抛出异常。
     *
     * @exception JSONException
     * @exception SQLException 数据库处理异常
     *
     * @return JSON表达式
     */
    public static final String toJSON(ResultSet rs, boolean escape,
            int maxProcessRows, boolean silent)
        throws SQLException, JSONException {
        // Writes into an in-memory StringWriter and returns its text; the row count from the
        // delegate is dropped.
        StringWriter writer = new StringWriter();
        JSONWriter jsonWriter = new JSONWriter(writer);
        toJSON(rs, jsonWriter, escape, maxProcessRows, silent);
        return writer.toString();
    }

    /**
     * 将ResultSet的数据转化成JSON的行数组列表
     *
     * @param rs ResultSet
     * @param escape 是否转义
     *
     * @exception JSONException
     * @exception SQLException 数据库处理异常
     *
     * @return JSON表达式
     */
    public static final String toJSON(ResultSet rs, boolean escape)
        throws SQLException, JSONException {
        // Same as above with the default 3000-row limit, non-silent.
        StringWriter writer = new StringWriter();
        JSONWriter jsonWriter = new JSONWriter(writer);
        toJSON(rs, jsonWriter, escape, MAX_PROCESS_ROWS, false);
        return writer.toString();
    }

    /**
     * 将ResultSet的第一条数据转化成JSON对象，注意起始序号是从1开始，0序号不启用
     *
     * @param rs ResultSet
     * @param columnNames 字段名集合
     * @param bigNumbers 浮点大数类集合
     * @param jsonWriter JSONWriter
     * @param escape 是否转义
     * @param lowerCase 不参与处理，字段名由columnNames给出
     *
     * @exception JSONException
     * @exception SQLException 数据库处理异常
     *
     * @return 如果有数据则返回true，否则为false
     */
    public static final boolean toJSONFirst(ResultSet rs, String[] columnNames, boolean[] bigNumbers,
            JSONWriter jsonWriter, boolean escape, boolean lowerCase)
        throws SQLException, JSONException {
        // columnNames is 1-based, as parseColumnInfo fills it; its length, not the metadata,
        // decides how many columns are written.
        int columnCount = columnNames.length - 1;
        Object obj;
        boolean result = false;
        // One next() call only: the first row becomes a JSON object, and with no row nothing is
        // written at all and false is returned.
        if(rs.next()) {
            result = true;
            jsonWriter.object();
            for(int j=1; j<=columnCount; j++) {
                jsonWriter.key(columnNames[j]);
                obj = rs.getObject(j);
                if (bigNumbers[j]) {
                    // Same big-number handling as the row-array writer: the Number is written as a
                    // string.
                    jsonWriter.value(NumberUtil.toString((Number) obj), escape);
                } else {
                    jsonWriter.value(obj, escape);
                }

            }
            jsonWriter.endObject();
        }

        return result;
    }

    /**
     * 将ResultSet的第一条数据转化成JSON对象
     *
     * @param rs ResultSet
     * @param jsonWriter JSONWriter
     * @param escape 是否转义
     * @param lowerCase fieldName是否统一转成小写（否则将下划线分隔符风格转换为驼峰命名风格）
     *
     * @exception JSONException
     * @exception SQLException 数据库处理异常
     *
     * @return 如果有数据则返回true，否则为false
     */
    public static final boolean toJSONFirst(ResultSet rs, JSONWriter jsonWriter,
            boolean escape, boolean lowerCase)
        throws SQLException, JSONException {
        ResultSetMetaData rsmd = rs.getMetaData();
        int columnCount = rsmd.getColumnCount();
        String[] columnNames = new String[columnCount+1];
        boolean[] bigNumbers = new boolean[columnCount+1];
        // columnTypes is passed as null because only names and big-number flags are needed here.
        DBUtil.parseColumnInfo(rsmd, lowerCase, columnCount, columnNames,
                null, bigNumbers);

        // lowerCase is passed on but has already done its work in parseColumnInfo.
        return toJSONFirst(rs, columnNames, bigNumbers, jsonWriter, escape, lowerCase);
    }

    /**
     * 将ResultSet的第一条数据转化成JSON对象
     *
     * @param rs ResultSet
     * @param writer Writer
     * @param escape 是否转义
     * @param lowerCase fieldName是否统一转成小写（否则将下划线分隔符风格转换为驼峰命名风格）
     *
     * @exception JSONException
     * @exception SQLException 数据库处理异常
     *
     * @return 如果有数据则返回true，否则为false
     */
    public static final boolean toJSONFirst(ResultSet rs, Writer writer, boolean escape,
            boolean lowerCase)
        throws SQLException, JSONException {
        JSONWriter jsonWriter = new JSONWriter(writer);
        return toJSONFirst(rs, jsonWriter, escape, lowerCase);
    }

    /**
     * 将ResultSet的数据转化成JSON的对象列表，注意起始序号是从1开始，0序号不启用
     *
     * @param rs ResultSet
     * @param columnNames 字段名集合
     * @param bigNumbers 浮点大数类集合
     * @param jsonWriter JSONWriter
     * @param escape 是否转义
     * @param lowerCase 不参与处理，字段名由columnNames给出
     * @param maxProcessRows 数据处理时允许的最高处理行数（超过则报错）
     * @param silent 是否静默模式：为true则只取maxProcessRows指定行，超出行不处理，不抛出异常。
     *               为false则超出行数抛出异常。
     *
     * @exception JSONException
     * @exception SQLException 数据库处理异常
     *
     * @return 返回数据行计数
     */
    public static final int toJSON(ResultSet rs, String[] columnNames, boolean[] bigNumbers,
            JSONWriter jsonWriter, boolean escape, boolean lowerCase,
            int maxProcessRows, boolean silent)
        throws SQLException, JSONException {
        // Column count comes from the 1-based columnNames array, as in toJSONFirst.
        int columnCount = columnNames.length - 1;
        Object obj;
        jsonWriter.array();
        int i=0;
        while(rs.next()) {
            if (i >= maxProcessRows && maxProcessRows > 0) {
                if (silent) {
                    break;
                }
                throw new UtilException(ERROR_PROCESS_ROWS + maxProcessRows);
            }
            // Each row becomes a JSON object keyed by columnNames, all inside one outer array that
            // is written even when empty.
            jsonWriter.object();
            for(int j=1; j<=columnCount; j++) {
                jsonWriter.key(columnNames[j]);
                obj = rs.getObject(j);
                // Flagged columns are written as strings; the cast requires a Number value.
                if (bigNumbers[j]) {
                    jsonWriter.value(NumberUtil.toString((Number) obj), escape);
                } else {
                    jsonWriter.value(obj, escape);
                }
            }
            jsonWriter.endObject();
            i++;
        }
        jsonWriter.endArray();
        // Returns the number of objects written.
        return i;
    }

    /**
     * 将ResultSet的数据转化成JSON的对象列表
     *
     * @param rs ResultSet
     * @param jsonWriter JSONWriter
     * @param escape 是否转义
     * @param lowerCase fieldName是否统一转成小写（否则将下划线分隔符风格转换为驼峰命名风格）
     * @param maxProcessRows 数据处理时允许的最高处理行数（超过则报错）
     * @param silent 是否静默模式：为true则只取maxProcessRows指定行，超出行不处理，不抛出异常。
     *               为false则超出行数抛出异常。
     *
     * @exception JSONException
     * @exception SQLException 数据库处理异常
     *
     * @return 返回数据行计数
     */
    public static final int toJSON(ResultSet rs, JSONWriter jsonWriter,
            boolean escape, boolean lowerCase,
            int maxProcessRows, boolean silent)
        throws SQLException, JSONException {
        ResultSetMetaData rsmd = rs.getMetaData();
        int columnCount = rsmd.getColumnCount();
        String[] columnNames = new String[columnCount+1];
        boolean[] bigNumbers = new boolean[columnCount+1];
        // Names and big-number flags are parsed once; types are not needed.
        DBUtil.parseColumnInfo(rsmd, lowerCase, columnCount, columnNames,
                null, bigNumbers);

        return toJSON(rs, columnNames, bigNumbers, jsonWriter, escape, lowerCase,
                maxProcessRows, silent);
    }

    /**
     * 将ResultSet的数据转化成JSON的对象列表
     *
     * @param rs ResultSet
     * @param writer Writer
     * @param escape 是否转义
     * @param lowerCase fieldName是否统一转成小写（否则将下划线分隔符风格转换为驼峰命名风格）
     * @param maxProcessRows 数据处理时允许的最高处理行数（超过则报错）
     * @param silent 是否静默模式：为true则只取maxProcessRows指定行，超出行不处理，不抛出异常。
     *               为false则超出行数抛出异常。
     *
     * @exception JSONException
     * @exception SQLException 数据库处理异常
     *
     * @return 返回数据行计数
     */
    public static final int toJSON(ResultSet rs, Writer writer,
            boolean escape, boolean lowerCase,
            int maxProcessRows, boolean silent)
        throws SQLException, JSONException {
        JSONWriter jsonWriter = new JSONWriter(writer);
        // A new JSONWriter wraps the caller's Writer; the stream is left open.
        return toJSON(rs, jsonWriter, escape, lowerCase,
                maxProcessRows, silent);
    }

    /**
     * 将ResultSet的数据转化成JSON的对象列表
     *
     * @param rs ResultSet
     * @param columnNames 字段名集合
     * @param bigNumbers 浮点大数类集合
     * @param jsonWriter JSONWriter
     * @param escape 是否转义
     * @param lowerCase 不参与处理，字段名由columnNames给出
     *
     * @exception JSONException
     * @exception SQLException 数据库处理异常
     *
     * @return 返回数据行计数
     */
    public static final int toJSON(ResultSet rs, String[] columnNames, boolean[] bigNumbers,
            JSONWriter jsonWriter, boolean escape, boolean lowerCase)
        throws SQLException, JSONException {
        // Default limit, non-silent, with caller-supplied names and flags.
        return toJSON(rs, columnNames, bigNumbers, jsonWriter, escape, lowerCase,
                MAX_PROCESS_ROWS, false);
    }

    /**
     * 将ResultSet的数据转化成JSON的对象列表
     *
     * @param rs ResultSet
     * @param jsonWriter JSONWriter
     * @param escape 是否转义
     * @param lowerCase fieldName是否统一转成小写（否则将下划线分隔符风格转换为驼峰命名风格）
     *
     * @exception JSONException
     * @exception SQLException 数据库处理异常
     *
     * @return 返回数据行计数
     */
    public static final int toJSON(ResultSet rs, JSONWriter jsonWriter,
            boolean escape, boolean lowerCase)
        throws SQLException, JSONException {
        // Default limit, non-silent; names and flags are parsed from the metadata.
        return toJSON(rs, jsonWriter, escape, lowerCase, MAX_PROCESS_ROWS, false);
    }

    /**
     * 将ResultSet的数据转化成JSON的对象列表
     *
     * @param rs ResultSet
     * @param writer Writer
     * @param escape 是否转义
     * @param lowerCase fieldName是否统一转成小写（否则将下划线分隔符风格转换为驼峰命名风格）
     *
     * @exception JSONException
     * @exception SQLException 数据库处理异常
     *
     * @return 返回数据行计数
     */
    public static final int toJSON(ResultSet rs, Writer writer,
            boolean escape, boolean lowerCase)
        throws SQLException, JSONException {
        JSONWriter jsonWriter = new JSONWriter(writer);
        // Default limit, non-silent, through a new JSONWriter on the Writer.
        return toJSON(rs, jsonWriter, escape, lowerCase,
                MAX_PROCESS_ROWS, false);
    }

    /**
     * 将ResultSet的数据转化成JSON的对象列表
     *
     * @param rs ResultSet
     * @param escape 是否转义
     * @param lowerCase fieldName是否统一转成小写（否则将下划线分隔符风格转换为驼峰命名风格）
     * @param maxProcessRows 数据处理时允许的最高处理行数（超过则报错）
     * @param silent 是否静默模式：为true则只取maxProcessRows指定行，超出行不处理，不抛出异常。
     *               为false则超出行数抛出异常。
     *
     * @exception JSONException
     * @exception SQLException 数据库处理异常
     *
     * @return JSON表达式
     */
    public static final String toJSON(ResultSet rs, boolean escape, boolean lowerCase,
            int maxProcessRows, boolean silent)
        throws SQLException, JSONException {
        // Builds the JSON text in memory; the row count is dropped.
        StringWriter writer = new StringWriter();
        JSONWriter jsonWriter = new JSONWriter(writer);
        toJSON(rs, jsonWriter, escape, lowerCase,
                maxProcessRows, silent);
        return writer.toString();
    }

    /**
     * 将ResultSet的数据转化成JSON的对象列表
     *
     * @param rs ResultSet
     * @param escape 是否转义
     * @param lowerCase fieldName是否统一转成小写（否则将下划线分隔符风格转换为驼峰命名风格）
     *
     * @exception JSONException
     * @exception SQLException 数据库处理异常
     *
     * @return JSON表达式
     */
    public static final String toJSON(ResultSet rs, boolean escape, boolean lowerCase)
        throws SQLException, JSONException {
        // Same with the default 3000-row limit, non-silent.
        StringWriter writer = new StringWriter();
        JSONWriter jsonWriter = new JSONWriter(writer);
        toJSON(rs, jsonWriter, escape, lowerCase,
                MAX_PROCESS_ROWS, false);
        return writer.toString();
    }

    /**
     * 将ResultSet的第一条数据转化成JSON的对象
     *
     * @param rs ResultSet
     * @param escape 是否转义
     * @param lowerCase fieldName是否统一转成小写（否则将下划线分隔符风格转换为驼峰命名风格）
     *
     * @exception JSONException
     * @exception SQLException 数据库处理异常
     *
     * @return JSON表达式
     */
    public static final String toJSONFirst(ResultSet rs, boolean escape, boolean lowerCase)
        throws SQLException, JSONException {
        // The text is empty when the result has no row, since toJSONFirst writes nothing in that
        // case.
        StringWriter writer = new StringWriter();
        JSONWriter jsonWriter = new JSONWriter(writer);
        toJSONFirst(rs, jsonWriter, escape, lowerCase);
        return writer.toString();
    }

    /**
     * 将Object数组（可多维）转为JSON数组
     *
     * @param data Object数组
     * @param checkDimension 与当前递归深度相等时，按bigNumbers处理该层的大数元素。0表示不启用。
     * @param bigNumbers 浮点大数类集合
     * @param jsonWriter JSONWriter
     * @param escape 是否转义
     * @param dimension 递归深度，只在内部使用。
     *
     * @exception JSONException
     */
    private static final void toJSON(Object[] data, int checkDimension,
            boolean[] bigNumbers,
            JSONWriter jsonWriter, boolean escape, int dimension)
            throws JSONException {
        // dimension is the current nesting depth, 1 for the outermost array.
        jsonWriter.array();
        int bigNumMax;
        // Flags apply only at the depth equal to checkDimension; 0 never matches because depth
        // starts at 1. For an Object[][] of rows with checkDimension 2, element i of each inner
        // row is checked against bigNumbers[i].
        if (checkDimension == dimension) {
            // A null bigNumbers, or elements past its end, are written as ordinary values.
            bigNumMax = bigNumbers != null ? bigNumbers.length : 0;
            for(int i=0; i<data.length; i++) {
                if (data[i] == null) {
                    // Null elements are written as JSON null without going through wrap.
                    jsonWriter.value(null);
                } else if (data[i] instanceof Object[]) {
                    // Nested Object[] values recurse one level deeper; primitive arrays are not
                    // Object[] and go through JSONObject.wrap instead.
                    toJSON((Object[]) data[i], checkDimension, bigNumbers,
                            jsonWriter, escape, dimension + 1);
                } else if (i < bigNumMax && bigNumbers[i]) {
                    // At the checked depth a flagged element is written as a string and must be a
                    // Number.
                    jsonWriter.value(NumberUtil.toString((Number) data[i]), escape);
                } else {
                    jsonWriter.value(JSONObject.wrap(data[i]), escape);
                }
            }
        } else {
            // Depths other than checkDimension skip the flag lookup but treat nulls and nesting
            // the same way.
            for(int i=0; i<data.length; i++) {
                if (data[i] == null) {
                    jsonWriter.value(null);
                } else if (data[i] instanceof Object[]) {
                    toJSON((Object[]) data[i], checkDimension, bigNumbers,
                            jsonWriter, escape, dimension + 1);
                } else {
                    jsonWriter.value(JSONObject.wrap(data[i]), escape);
                }
            }
        }
        jsonWriter.endArray();
    }

    /**
     * 将Object数组（可多维）转为JSON数组，data为null时输出空数组
     *
     * @param data Object数组
     * @param checkDimension 与当前递归深度相等时，按bigNumbers处理该层的大数元素。0表示不启用。
     * @param bigNumbers 浮点大数类集合
     * @param jsonWriter JSONWriter
     * @param escape 是否转义
     *
     * @exception JSONException
     */
    public static final void toJSON(Object[] data, int checkDimension,
            boolean[] bigNumbers,
            JSONWriter jsonWriter, boolean escape)
            throws JSONException {
        if (data != null) {
            // The public entry point starts the recursion at depth 1.
            toJSON(data, checkDimension, bigNumbers, jsonWriter, escape, 1);
        } else {
            // A null array writes [] rather than JSON null.
            jsonWriter.array();
            jsonWriter.endArray();
        }
    }

    /**
     * 将Object数组（可多维）转为JSON数组
     *
     * @param data Object数组
     * @param checkDimension 与当前递归深度相等时，按bigNumbers处理该层的大数元素。0表示不启用。
     * @param bigNumbers 浮点大数类集合
     * @param writer Writer
     * @param escape 是否转义
     *
     * @exception JSONException
     */
    public static final void toJSON(Object[] data, int checkDimension,
            boolean[] bigNumbers,
            Writer writer, boolean escape)
            throws JSONException {
        JSONWriter jsonWriter = new JSONWriter(writer);
        // A new JSONWriter wraps the Writer; nothing here closes it.
        toJSON(data, checkDimension, bigNumbers, jsonWriter, escape);
    }

    /**
     * 将Object数组（可多维）转为JSON数组，data为null时输出空数组
     *
     * @param data Object数组
     * @param jsonWriter JSONWriter
     * @param escape 是否转义
     *
     * @exception JSONException
     */
    public static final void toJSON(Object[] data,
            JSONWriter jsonWriter, boolean escape)
            throws JSONException {
        if (data != null) {
            // checkDimension 0 with no flags turns big-number handling off at every depth.
            toJSON(data, 0, null, jsonWriter, escape, 1);
        } else {
            jsonWriter.array();
            jsonWriter.endArray();
        }
    }

    /**
     * 将Object数组（可多维）转为JSON数组
     *
     * @param data Object数组
     * @param writer Writer
     * @param escape 是否转义
     *
     * @exception JSONException
     */
    public static final void toJSON(Object[] data, Writer writer, boolean escape)
            throws JSONException {
        JSONWriter jsonWriter = new JSONWriter(writer);
        // Writes through a new JSONWriter; a null array still gives [].
        toJSON(data, jsonWriter, escape);
    }

    /**
     * 将Object数组（可多维）转为JSON数组
     *
     * @param data Object数组
     * @param checkDimension 与当前递归深度相等时，按bigNumbers处理该层的大数元素。0表示不启用。
     * @param bigNumbers 浮点大数类集合
     * @param escape 是否转义
     *
     * @exception JSONException
     *
     * @return JSON表达式
     */
    public static final String toJSON(Object[] data, int checkDimension,
            boolean[] bigNumbers, boolean escape)
            throws JSONException {
        StringWriter writer = new StringWriter();
        JSONWriter jsonWriter = new JSONWriter(writer);
        // Builds the JSON text in memory.
        toJSON(data, checkDimension, bigNumbers, jsonWriter, escape);
        return writer.toString();
    }

    /**
     * 将Object数组（可多维）转为JSON数组
     *
     * @param data Object数组
     * @param escape 是否转义
     *
     * @exception JSONException
     *
     * @return JSON表达式
     */
    public static final String toJSON(Object[] data, boolean escape)
            throws JSONException {
        StringWriter writer = new StringWriter();
        JSONWriter jsonWriter = new JSONWriter(writer);
        // No big-number handling; a null array gives "[]".
        toJSON(data, 0, null, jsonWriter, escape);
        return writer.toString();
    }

    /**
     * 创建Insert的Statement语句
     *
     * @param sb 拼接结果的StringBuilder对象，最后追加的语句，外部提前组织语句
     * @param tableName 表名
     * @param newColumns 插入的字段名集合，!开始表示其值为常量直接拼入：如!sysdate
     * @param newValues 插入字段名集合的值，新增的值
     *
     * @return 需要设置的变量个数（插入的字段数）
     */
    public static final int buildInsertStatement(StringBuilder sb, final String tableName,
            final List<String> newColumns, final Map<String, Object> newValues) {
        sb.append("insert into ").append(tableName);
        // start marks where the first ", " will go; after the column loop those two characters are
        // overwritten with " (", so "insert into t, a, b" becomes "insert into t (a, b".
        int start = sb.length();

        String name;
        int count = 0;
        int len = newColumns.size();
        for(int i=0; i<len; i++) {
            sb.append(", ");
            name = newColumns.get(i);
            // A name starting with '!' goes into the column list without its '!'; its value is
            // spliced in below as raw SQL.
            if (name.charAt(0) != '!') {
                sb.append(name);
            } else {
                sb.append(name.substring(1));
            }
        }
        // newColumns must not be empty: with no column, start equals the length and setCharAt
        // throws StringIndexOutOfBoundsException.
        sb.setCharAt(start, ' ');
        sb.setCharAt(start+1, '(');
        sb.append(") values");
        // The same overwrite trick is reused for the values list.
        start = sb.length();

        for(int i=0; i<len; i++) {
            name = newColumns.get(i);
            if (name.charAt(0) != '!') {
                sb.append(", ?");
                count++;
            } else {
                // The literal is looked up under the full key including '!', so key "!ts" mapped
                // to sysdate gives column ts and value text sysdate.
                sb.append(", ").append(newValues.get(name));
            }
        }
        // Worked result for columns [a, !ts]: insert into t (a, ts) values (?, sysdate), with a
        // returned count of 1.
        sb.setCharAt(start, ' ');
        sb.setCharAt(start+1, '(');
        sb.append(')');

        // count is the number of '?' placeholders, which is also the size of the value array the
        // caller must bind.
        return count;
    }

    /**
     * 创建更新语句
     *
     * @param sb 拼接结果的StringBuilder对象，最后追加的语句，外部提前组织语句
     * @param tableName 表名
     * @param newColumns 更新的字段名集合，!开始表示其值为常量直接拼入：如!sysdate
     * @param whereColumns 条件的字段名集合，!开始表示其值为条件表达式直接拼入
     * @param newValues 更新字段名集合的值，新的值
     * @param whereValues 条件字段名集合的值
     *
     * @return 需要设置的变量个数（更新的字段数 + 条件的字段数）
     */
    public static final int buildUpdateStatement(StringBuilder sb, final String tableName,
            final List<String> newColumns, final List<String> whereColumns,
            final Map<String, Object> newValues, final Map<String, Object> whereValues) {
        // The text ends in " se": the first ", " from the loop follows it and its comma is
        // overwritten with 't', producing " set a = ?".
        sb.append("update ").append(tableName).append(" se");
        int start = sb.length();

        String name;
        int count = 0;
        int len = newColumns.size();
        for(int i=0; i<len; i++) {
            sb.append(", ");
            name = newColumns.get(i);
            if (name.charAt(0) != '!') {
                sb.append(name).append(" = ?");
                count++;
            } else {
                sb.append(name.substring(1)).append(" = ").append(newValues.get(name));
            }
        }
        // For columns [a, !b] with "!b" mapped to 0 the text is update t set a = ?, b = 0; an
        // empty newColumns list makes start equal the length, and setCharAt throws.
        sb.setCharAt(start, 't');
        sb.append(" where ");

        // Conditions are joined with and; a '!' entry adds only its mapped value as a whole
        // expression without its name, so "!x" mapped to "x > 5" adds x > 5.
        len = whereColumns.size();
        for(int i=0; i<len; i++) {
            if (i > 0) {
                sb.append(" and ");
            }
            name = whereColumns.get(i);
            if (name.charAt(0) != '!') {
                sb.append(name).append(" = ?");
                count++;
            } else {
                sb.append(whereValues.get(name));
            }
        }

        // count covers the SET placeholders first and the WHERE ones after, the same order
        // updateRow binds them in.
        return count;
    }

    /**
     * 创建删除语句
     *
     * @param sb 拼接结果的StringBuilder对象，最后追加的语句，外部提前组织语句
     * @param tableName 表名
     * @param whereColumns 条件的字段名集合，!开始表示其值为条件表达式直接拼入
     * @param whereValues 条件字段名集合的值
     *
     * @return 需要设置的变量个数（条件的字段数）
     */
    public static final int buildDeleteStatement(StringBuilder sb, final String tableName,
            final List<String> whereColumns, final Map<String, Object> whereValues) {
        // An empty whereColumns list leaves the text ending in " where " with no condition after
        // it.
        sb.append("delete from ").append(tableName).append(" where ");

        String name;
        int count = 0;
        int len = whereColumns.size();
        for(int i=0; i<len; i++) {
            if (i > 0) {
                sb.append(" and ");
            }
            name = whereColumns.get(i);
            if (name.charAt(0) != '!') {
                sb.append(name).append(" = ?");
                count++;
            } else {
                // The mapped value is appended as raw SQL text.
                sb.append(whereValues.get(name));
            }
        }

        // count is the number of '?' placeholders in the condition.
        return count;
    }

    /**
     * 插入数据
     *
     * @param tran 事务对象
     * @param tableName 表名
     * @param newColumns 插入的字段名集合，!开始表示其值为常量直接拼入：如!sysdate
     * @param newValues 插入字段名集合的值，新增的值
     *
     * @return 更新的行数
     */
    public static final int insertRow(Transaction tran, final String tableName,
            final List<String> newColumns, final Map<String, Object> newValues)
        throws SQLException {
        int newLen = newColumns.size();
        // Capacity is estimated at 16 chars per column; the builder grows past that when needed.
        StringBuilder sb = new StringBuilder(newLen * 16);
        int count = buildInsertStatement(sb, tableName, newColumns, newValues);

        String name;
        // values holds one entry per '?', filled in the same column order buildInsertStatement
        // used, so the n-th value binds the n-th placeholder.
        Object[] values = new Object[count];
        int j = 0;
        for(int i=0; i<newLen; i++) {
            name = newColumns.get(i);
            if (name.charAt(0) != '!') {
                values[j] = newValues.get(name);
                j++;
            }
        }

        // The Transaction's executeUpdate takes the text and values together; no commit is issued
        // here.
        return tran.executeUpdate(sb.toString(), values);
    }

    /**
     * 插入数据
     *
     * @param tran 事务对象
     * @param tableName 表名
     * @param newValues 插入字段名集合的值，新增的值
     *
     * @return 更新的行数
     */
    public static final int insertRow(Transaction tran, final String tableName,
            final Map<String, Object> newValues)
        throws SQLException {
        // Columns follow the map's key iteration order; keys starting with '!' become literal SQL
        // values rather than parameters.
        List<String> newColumns = new ArrayList<String>(newValues.keySet());
        return insertRow(tran, tableName, newColumns, newValues);
    }

    /**
     * 更新数据
     *
     * @param tran 事务对象
     * @param tableName 表名
     * @param newColumns 更新的字段名集合，!开始表示其值为常量直接拼入：如!sysdate
     * @param whereColumns 条件的字段名集合，!开始表示其值为条件表达式直接拼入
     * @param newValues 更新字段名集合的值，新的值
     * @param whereValues 条件字段名集合的值
     *
     * @return 更新的行数
     */
    public static final int updateRow(Transaction tran, final String tableName,
            final List<String> newColumns, final List<String> whereColumns,
            final Map<String, Object> newValues, final Map<String, Object> whereValues)
        throws SQLException {
        int newLen = newColumns.size();
        int whereLen = whereColumns.size();
        // Capacity is estimated from both column lists at 16 chars each.
        StringBuilder sb = new StringBuilder((newLen + whereLen) * 16);
        int count = buildUpdateStatement(sb, tableName, newColumns, whereColumns,
                newValues, whereValues);

        String name;
        Object[] values = new Object[count];
        int j = 0;
        int i;
        // SET values come first, then WHERE values, matching the placeholder order of the built
        // text.
        for(i=0; i<newLen; i++) {
            name = newColumns.get(i);
            if (name.charAt(0) != '!') {
                values[j] = newValues.get(name);
                j++;
            }
        }
        // Continues j from the SET loop so the condition values follow directly after the new
        // values.
        for(i=0; i<whereLen; i++) {
            name = whereColumns.get(i);
            if (name.charAt(0) != '!') {
                values[j] = whereValues.get(name);
                j++;
            }
        }

        // Runs through the Transaction; no commit is issued here.
        return tran.executeUpdate(sb.toString(), values);
    }

    /**
     * 更新数据
     *
     * @param tran 事务对象
     * @param tableName 表名
     * @param newValues 更新字段名集合的值，新的值
     * @param whereValues 条件字段名集合的值
     *
     * @return 更新的行数
     */
    public static final int updateRow(Transaction tran, final String tableName,
            final Map<String, Object> newValues, final Map<String, Object> whereValues)
        throws SQLException {
        // Both key sets become column lists in map iteration order, so a '!' key in whereValues
        // becomes a raw condition.
        List<String> newColumns = new ArrayList<String>(newValues.keySet());
        List<String> whereColumns = new ArrayList<String>(whereValues.keySet());
        return updateRow(tran, tableName, newColumns, whereColumns,
                newValues, whereValues);
    }

    /**
     * 删除数据
     *
     * @param tran 事务对象
     * @param tableName 表名
     * @param whereColumns 条件的字段名集合，!开始表示其值为条件表达式直接拼入
     * @param whereValues 条件字段名集合的值
     *
     * @return 删除的行数
     */
    public static final int deleteRow(Transaction tran, final String tableName,
            final List<String> whereColumns, final Map<String, Object> whereValues)
        throws SQLException {
        int whereLen = whereColumns.size();
        StringBuilder sb = new StringBuilder(whereLen * 16);
        // The returned count sizes the value array for the condition placeholders.
        int count = buildDeleteStatement(sb, tableName, whereColumns, whereValues);

        String name;
        // Only non-'!' conditions get a slot, in list order, matching the placeholders.
        Object[] values = new Object[count];
        int j = 0;
        for(int i=0; i<whereLen; i++) {
            name = whereColumns.get(i);
            if (name.charAt(0) != '!') {
                values[j] = whereValues.get(name);
                j++;
            }
        }

        // Runs through the Transaction with the bound values; no commit is issued here.
        return tran.executeUpdate(sb.toString(), values);
    }

    /**
     * 删除数据
     *
     * @param tran 事务对象
     * @param tableName 表名
     * @param whereValues 条件字段名集合的值
     *
     * @return 删除的行数
     */
    public static final int deleteRow(Transaction tran, final String tableName,
            final Map<String, Object> whereValues)
        throws SQLException {
        // Every map key becomes a condition; an empty map leaves a statement ending in " where ".
        List<String> whereColumns = new ArrayList<String>(whereValues.keySet());
        return deleteRow(tran, tableName, whereColumns, whereValues);
    }
}
