/*
 * Wires MyBatis by hand against an in-memory H2 database and registers SortOrderTypeHandler. It
 * checks that a SortOrder round-trips through a bigint column and that SQL NULL reads back as
 * null. The mapper uses annotations only, and create, insert and find must run in that order
 * within one session.
 */
package cn.k7g.alloy.mybatis.typehandler;

import cn.k7g.alloy.model.SortOrder;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class SortOrderTypeHandlerTest {

    interface ItemMapper {
        @Update("create table item(id int, sort bigint)")
        void create();

        @Insert("insert into item values(#{id}, #{sort})")
        void insert(@Param("id") int id, @Param("sort") SortOrder sort);

        @Select("select sort from item where id = #{id}")
        SortOrder find(int id);
    }

    @Test
    void storesAndReadsBigint() {
        JdbcDataSource dataSource = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its last connection
        // closes, for as long as the JVM runs.
        dataSource.setURL("jdbc:h2:mem:sort;DB_CLOSE_DELAY=-1");
        Configuration configuration = new Configuration(new Environment("test", new JdbcTransactionFactory(), dataSource));
        // Registering the handler class lets MyBatis convert SortOrder parameters and results
        // without a per-column setting.
        configuration.getTypeHandlerRegistry().register(SortOrderTypeHandler.class);
        configuration.addMapper(ItemMapper.class);
        // The reads run in the same session as the inserts, so they see those rows without a
        // commit.
        try (SqlSession session = new SqlSessionFactoryBuilder().build(configuration).openSession()) {
            ItemMapper mapper = session.getMapper(ItemMapper.class);
            mapper.create();
            mapper.insert(1, new SortOrder(20000));
            mapper.insert(2, null);
            assertEquals(new SortOrder(20000), mapper.find(1));
            // A null insert stores NULL and reads back as null, not as a zero SortOrder.
            assertNull(mapper.find(2));
        }
    }
}
