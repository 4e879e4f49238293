package com.miveza.sql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.miveza.util.UtilException;

/**
 * 数据库事务对象：持有一个JDBC连接及其上当前准备的语句
 * <p>
 * 连接由调用者打开和关闭。
 * 
 */
public class Transaction {

	/** 日志对象 */
	private static final Logger LOGGER = LoggerFactory.getLogger(Transaction.class);

	/** 数据库连接 */
	private final Connection connection;

	/** 数据库产品名 */
	private String productName;

	/** 当前准备的语句 */
	private PreparedStatement statement;

	/** 当前结果集 */
	private ResultSet resultSet;

	/**
	 * 构造事务对象
	 * 
	 * @param connection
	 *        数据库连接（由调用者关闭）
	 */
	public Transaction(Connection connection) {
		this.connection = connection;
	}

	/**
	 * 取得数据库日志对象
	 * 
	 * @return 日志对象
	 */
	public static Logger getLogger() {
		return LOGGER;
	}

	/**
	 * 记录数据库异常：消息、SQLState及厂商错误码
	 * 
	 * @param e
	 *        数据库异常
	 */
	public static void logError(SQLException e) {
		LOGGER.error("{} (SQLState: {}, vendor code: {})", e.getMessage(),
				e.getSQLState(), e.getErrorCode());
	}

	/**
	 * 取得连接的元数据
	 * 
	 * @return 数据库元数据
	 * @throws SQLException
	 *         数据库操作异常
	 */
	public DatabaseMetaData getMetaData() throws SQLException {
		return connection.getMetaData();
	}

	/**
	 * 是否Oracle数据库
	 * 
	 * @return 是否Oracle
	 */
	public boolean isOracle() {
		return getProductName().startsWith("Oracle");
	}

	/**
	 * 是否Sybase数据库
	 * 
	 * @return 是否Sybase
	 */
	public boolean isSybase() {
		String name = getProductName();
		return name.startsWith("Sybase") || name.startsWith("Adaptive Server");
	}

	/**
	 * 是否Microsoft SQL Server数据库
	 * 
	 * @return 是否SQL Server
	 */
	public boolean isMSSQL() {
		return getProductName().startsWith("Microsoft SQL Server");
	}

	/**
	 * 取得数据库产品名
	 * 
	 * @return 产品名
	 */
	private String getProductName() {
		if (productName == null) {
			try {
				productName = connection.getMetaData().getDatabaseProductName();
			} catch (SQLException e) {
				throw new UtilException(e);
			}
		}
		return productName;
	}

	/**
	 * 准备语句：先关闭之前准备的语句及其结果集
	 * 
	 * @param sql
	 *        语句字符串
	 * @throws SQLException
	 *         数据库操作异常
	 */
	public void prepare(String sql) throws SQLException {
		closeResults();
		statement = connection.prepareStatement(sql);
	}

	/**
	 * 设置当前语句的参数（从1开始依次设置）
	 * 
	 * @param values
	 *        参数值
	 * @throws SQLException
	 *         数据库操作异常
	 */
	public void setParameter(Object[] values) throws SQLException {
		for (int i = 0; i < values.length; i++) {
			statement.setObject(i + 1, values[i]);
		}
	}

	/**
	 * 设置当前语句的整数参数（从1开始依次设置）
	 * 
	 * @param values
	 *        参数值
	 * @throws SQLException
	 *         数据库操作异常
	 */
	public void setParameter(int[] values) throws SQLException {
		for (int i = 0; i < values.length; i++) {
			statement.setInt(i + 1, values[i]);
		}
	}

	/**
	 * 执行当前语句的查询
	 * 
	 * @return 结果集（由closeResults或下次prepare关闭）
	 * @throws SQLException
	 *         数据库操作异常
	 */
	public ResultSet executeQuery() throws SQLException {
		resultSet = statement.executeQuery();
		return resultSet;
	}

	/**
	 * 执行当前语句的更新
	 * 
	 * @return 更新的行数
	 * @throws SQLException
	 *         数据库操作异常
	 */
	public int executeUpdate() throws SQLException {
		return statement.executeUpdate();
	}

	/**
	 * 准备、设置参数并执行更新语句，完成后关闭语句
	 * 
	 * @param sql
	 *        语句字符串
	 * @param values
	 *        参数值
	 * @return 更新的行数
	 * @throws SQLException
	 *         数据库操作异常
	 */
	public int executeUpdate(String sql, Object[] values) throws SQLException {
		try {
			prepare(sql);
			setParameter(values);
			return executeUpdate();
		} finally {
			closeResults();
		}
	}

	/**
	 * 关闭当前结果集及语句，关闭失败只记录日志
	 */
	public void closeResults() {
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (SQLException e) {
				logError(e);
			}
			resultSet = null;
		}
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException e) {
				logError(e);
			}
			statement = null;
		}
	}

	/**
	 * 取得连接的自动提交模式
	 * 
	 * @return 是否自动提交
	 * @throws SQLException
	 *         数据库操作异常
	 */
	public boolean getAutoCommit() throws SQLException {
		return connection.getAutoCommit();
	}

	/**
	 * 设置连接的自动提交模式
	 * 
	 * @param autoCommit
	 *        是否自动提交
	 * @throws SQLException
	 *         数据库操作异常
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		connection.setAutoCommit(autoCommit);
	}

	/**
	 * 提交事务，然后恢复自动提交模式
	 * 
	 * @param autoCommit
	 *        恢复的自动提交模式
	 * @throws SQLException
	 *         数据库操作异常
	 */
	public void commit(boolean autoCommit) throws SQLException {
		try {
			connection.commit();
		} finally {
			connection.setAutoCommit(autoCommit);
		}
	}

	/**
	 * 回滚事务，然后恢复自动提交模式
	 * 
	 * @param autoCommit
	 *        恢复的自动提交模式
	 * @throws SQLException
	 *         数据库操作异常
	 */
	public void rollback(boolean autoCommit) throws SQLException {
		try {
			connection.rollback();
		} finally {
			connection.setAutoCommit(autoCommit);
		}
	}

}
