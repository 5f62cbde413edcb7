/*
 * MyBatis type handler that stores SortOrder values in BIGINT columns as their long value and
 * rebuilds them on read. BaseTypeHandler handles SQL NULL on write, so setNonNullParameter only
 * sees non-null values. Each read path maps a null column to a null SortOrder.
 */
package cn.k7g.alloy.mybatis.typehandler;

import cn.k7g.alloy.model.SortOrder;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.MappedJdbcTypes;
import org.apache.ibatis.type.MappedTypes;

@MappedJdbcTypes(JdbcType.BIGINT)
@MappedTypes(SortOrder.class)
public class SortOrderTypeHandler extends BaseTypeHandler<SortOrder> {

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, SortOrder parameter, JdbcType jdbcType) throws SQLException {
        ps.setLong(i, parameter.longValue());
    }

    @Override
    public SortOrder getNullableResult(ResultSet rs, String columnName) throws SQLException {
        // Reads the column as a Long so SQL NULL becomes null rather than 0, then wraps any
        // present value in a new SortOrder.
        return
            Optional.ofNullable(rs.getObject(columnName, Long.class))
                .map(value -> new SortOrder(value))
                .orElse(null);
    }

    @Override
    public SortOrder getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return
            Optional.ofNullable(rs.getObject(columnIndex, Long.class))
                .map(value -> new SortOrder(value))
                .orElse(null);
    }

    @Override
    public SortOrder getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        // Same mapping for stored-procedure output parameters.
        return
            Optional.ofNullable(cs.getObject(columnIndex, Long.class))
                .map(value -> new SortOrder(value))
                .orElse(null);
    }
}
