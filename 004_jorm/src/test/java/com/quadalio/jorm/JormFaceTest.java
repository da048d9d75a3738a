/*
 * Integration tests that run JormFace against an in-memory H2 database. One connection and one
 * JormFace are made before all tests, and the tables are created once with it. Tests never clear
 * tables; each inserts its own rows, so no test may assume a table is empty. The shop and clerk
 * helpers insert through the mapper, and the tests read back through loadEntity, the find variants
 * or DBAssistant to check inserts, optimistic-lock updates, deletes, counter keys, references and
 * rejected mappings.
 */
package com.quadalio.jorm;

import com.quadalio.jorm.Entities.*;
import com.quadalio.jorm.face.ColumnSelector;
import com.quadalio.jorm.face.JormFace;
import com.quadalio.jorm.util.DBAssistant;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class JormFaceTest {

    // One named database for the whole JVM: NumberAutoGenerate caches its counter rows statically.
    static Connection conn;
    static JormFace jorm;

    @BeforeAll
    static void createTables() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive for the whole JVM instead of
        // dropping it when its last connection closes.
        conn = DriverManager.getConnection("jdbc:h2:mem:jormtest;DB_CLOSE_DELAY=-1");
        try (Statement st = conn.createStatement()) {
            // VER defaults to 0, which is the version a freshly inserted shop loads with.
            st.execute("CREATE TABLE SHOP(ID INT PRIMARY KEY, NAME VARCHAR(64), CITY VARCHAR(64), VER BIGINT DEFAULT 0)");
            st.execute("CREATE TABLE CLERK(ID INT PRIMARY KEY, SHOP_ID INT, NAME VARCHAR(64))");
            // NOTE's key column is NUMERIC while Note.id is an int field.
            st.execute("CREATE TABLE NOTE(ID NUMERIC(10) PRIMARY KEY, TEXT VARCHAR(64))");
            // Seeds key 41 so the increase counter has to start past the existing maximum: the
            // first Note inserted gets 42.
            st.execute("INSERT INTO NOTE VALUES(41, 'old')");
            st.execute("CREATE TABLE MEMO(ID BIGINT PRIMARY KEY, TEXT VARCHAR(64))");
            // Seeds key 7, so the first Memo inserted gets 8.
            st.execute("INSERT INTO MEMO VALUES(7, 'old')");
        }
        jorm = new JormFace(conn);
    }

    /**
     * Inserts a new shop and asserts that exactly one row was written; callers read the generated
     * key from shop.id.
     */
    static Shop shop(String name, String city) {
        Shop shop = new Shop();
        shop.name = name;
        shop.city = city;
        assertEquals(1, jorm.insertEntity(shop));
        return shop;
    }

    static Clerk clerk(int id, int shopId, String name) {
        Clerk clerk = new Clerk();
        clerk.id = id;
        clerk.shopId = shopId;
        clerk.name = name;
        // Unlike shop, the row count is not checked here.
        jorm.insertEntity(clerk);
        return clerk;
    }

    @Test
    void insertThenLoadByKeyOrByEntity() {
        Shop shop = shop("花语", "杭州");
        // The Integer key starts as null, so a non-null value shows the insert wrote the generated
        // key back into the object.
        assertNotNull(shop.id);
        Shop loaded = jorm.loadEntity(Shop.class, shop.id);
        assertEquals("花语", loaded.name);
        assertEquals("杭州", loaded.city);
        assertEquals(0, loaded.getVersion());
        // A shop with no clerks gets an empty list, not null.
        assertTrue(loaded.clerks.isEmpty());
        // loadEntity also accepts the entity itself in place of a key and finds the same row.
        assertEquals("花语", jorm.loadEntity(Shop.class, shop).name);
    }

    @Test
    void updateRefusesStaleVersion() {
        Shop shop = shop("A", "上海");
        // Both copies carry version 0; updating first raises the row to version 1, so stale still
        // holds the old version.
        Shop first = jorm.loadEntity(Shop.class, shop.id);
        Shop stale = jorm.loadEntity(Shop.class, shop.id);
        first.name = "B";
        assertEquals(1, jorm.updateEntity(first));
        stale.name = "C";
        // The stale copy's version no longer matches the row, so the update throws instead of
        // overwriting B with C.
        RuntimeException e = assertThrows(RuntimeException.class, () -> jorm.updateEntity(stale));
        assertTrue(e.getMessage().contains("Lock Object is Changed"));
        Shop fresh = jorm.loadEntity(Shop.class, shop.id);
        assertEquals("B", fresh.name);
        // One successful update moved the version from 0 to 1.
        assertEquals(1, fresh.getVersion());
        // a row that is gone has no newer version: 0 rows, no exception
        jorm.deleteEntity(fresh);
        assertEquals(0, jorm.updateEntity(fresh));
    }

    @Test
    void deleteRemovesTheRow() {
        Shop shop = shop("D", "北京");
        DBAssistant dba = new DBAssistant(conn, false);
        // Checks the row through DBAssistant with a table name and a WHERE clause, so the result
        // does not depend on the mapper's own load.
        assertTrue(dba.exists("SHOP", "WHERE ID=?", shop.id));
        assertEquals(1, jorm.deleteEntity(shop));
        assertFalse(dba.exists("SHOP", "WHERE ID=?", shop.id));
        // Loading a key that has no row returns null rather than throwing.
        assertNull(jorm.loadEntity(Shop.class, shop.id));
    }

    @Test
    void listFindFindExAndExampleFind() {
        shop("玫瑰园", "Q");
        shop("玫瑰坊", "Q");
        shop("百合", "Q");
        // Other tests insert shops too, so only containment is checked, not exact contents.
        List<String> all = jorm.listEntities(Shop.class).stream().map(s -> s.name).collect(Collectors.toList());
        assertTrue(all.containsAll(List.of("玫瑰园", "玫瑰坊", "百合")));
        // Null column and value arrays mean no condition, so find returns as many shops as
        // listEntities.
        assertEquals(all.size(), jorm.find(Shop.class, null, null).size());

        // Columns pair with values by position: CITY='Q' alone matches three shops, and adding
        // NAME='百合' leaves one.
        List<Shop> found = jorm.find(Shop.class, new String[]{"CITY", "NAME"}, new Object[]{"Q", "百合"});
        assertEquals(1, found.size());
        assertEquals("百合", found.get(0).name);
        // One column with two values is refused with a RuntimeException.
        assertThrows(RuntimeException.class, () -> jorm.find(Shop.class, new String[]{"CITY"}, new Object[]{"Q", "x"}));

        // findEx takes the SQL text from WHERE onward plus its bound parameters.
        List<Shop> ordered = jorm.findEx(Shop.class, "WHERE CITY=? ORDER BY NAME DESC", "Q");
        assertEquals(List.of("百合", "玫瑰坊", "玫瑰园"), ordered.stream().map(s -> s.name).collect(Collectors.toList()));

        Shop example = new Shop();
        example.name = "玫瑰";
        example.city = "Q";
        // The selector picks which example fields become conditions; this one takes every non-null
        // field, so name and city count and the null id and clerks are left out.
        ColumnSelector set = (field, value) -> value != null;
        // With true, 玫瑰 finds the two shops whose names begin with it; with false, the name must
        // equal 玫瑰 exactly and nothing matches.
        assertEquals(2, jorm.exampleFind(example, true, set).size());
        assertEquals(0, jorm.exampleFind(example, false, set).size());
        // The extra clause and its parameter are added to the example's conditions, which drops
        // 玫瑰园 and leaves 玫瑰坊.
        List<Shop> rest = jorm.exampleFind(example, set, true, "AND NAME<>?", "玫瑰园");
        assertEquals(1, rest.size());
        assertEquals("玫瑰坊", rest.get(0).name);
    }

    @Test
    void increaseCounterStartsPastMaxAndCountsOn() {
        Note a = new Note();
        a.text = "a";
        jorm.insertEntity(a);
        Note b = new Note();
        b.text = "b";
        jorm.insertEntity(b);
        // NOTE already held 41, so the counter gave 42 and then 43.
        assertEquals(42, a.id);
        assertEquals(43, b.id);
        assertEquals("b", jorm.loadEntity(Note.class, 43).text);
        // a long key of 0 is unset too
        Memo m = new Memo();
        m.text = "m";
        jorm.insertEntity(m);
        // MEMO held 7, so the unset long key 0 was replaced by 8.
        assertEquals(8, m.id);
    }

    @Test
    void referencesLoadToDepthTwo() {
        Shop shop = shop("R", "广州");
        clerk(101, shop.id, "小王");
        clerk(102, shop.id, "小李");

        Clerk clerk = jorm.loadEntity(Clerk.class, 101);
        // The clerk's reference pulls in its shop by SHOP_ID, and that shop's list pulls in both
        // clerks.
        assertEquals("R", clerk.shop.name);
        assertEquals(2, clerk.shop.clerks.size());
        // Loading stops after two levels: the clerks inside the loaded shop get no shop of their
        // own.
        assertNull(clerk.shop.clerks.get(0).shop);

        // createEntity builds a Clerk from column values and resolves its shop but writes no row:
        // the shop still has two clerks afterwards.
        Clerk made = jorm.createEntity(Clerk.class, Map.<String, Object>of("ID", 103, "SHOP_ID", shop.id, "NAME", "新"));
        assertEquals("R", made.shop.name);
        assertEquals(2, jorm.loadEntity(Shop.class, shop.id).clerks.size());
    }

    @Test
    void badMappingsAreRefused() {
        Map<String, Object> row = Map.of("ID", 1);
        assertMessage("not a @JormEntity", () -> jorm.loadEntity(NotEntity.class, 1));
        assertMessage("NOT has any @JormMap", () -> jorm.loadEntity(NoMap.class, 1));
        assertMessage("not implements interface OptimisticLockSupport", () -> jorm.loadEntity(LockWithoutSupport.class, 1));
        // Only the exception type is checked for the class without a no-argument constructor.
        assertThrows(RuntimeException.class, () -> jorm.createEntity(NoDefaultConstructor.class, row));
        assertMessage("Not set 'foreignKeys'", () -> jorm.createEntity(ReferWithoutKeys.class, row));
        assertMessage("Error 'foreignKeys'", () -> jorm.createEntity(ReferListWithoutKeys.class, row));
    }

    /**
     * Expects a RuntimeException whose message contains part, and shows the full message when it
     * does not.
     */
    static void assertMessage(String part, Runnable call) {
        RuntimeException e = assertThrows(RuntimeException.class, call::run);
        assertTrue(e.getMessage().contains(part), e.getMessage());
    }
}
