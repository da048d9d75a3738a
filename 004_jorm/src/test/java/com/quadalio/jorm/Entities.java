/*
 * Annotated entity classes that drive the mapping tests: each class names its table, key and
 * columns through Jorm annotations, and the tests load, insert or create them through JormFace.
 * Shop and Clerk refer to each other through the SHOP_ID column, one as a list and one as a single
 * reference, so loading one brings in the other. Note and Memo carry increasing keys of type int
 * and long. Each remaining class breaks one mapping rule, and the tests expect a RuntimeException
 * for each.
 */
package com.quadalio.jorm;

import com.quadalio.jorm.annotation.GenerateMethod;
import com.quadalio.jorm.annotation.JormEntity;
import com.quadalio.jorm.annotation.JormMap;
import com.quadalio.jorm.annotation.JormRefer;
import com.quadalio.jorm.annotation.JormReferList;
import com.quadalio.jorm.face.OptimisticLockSupport;

import java.util.List;

/** Test entities: a shop with its clerks, a note with counter ids, and broken mappings. */
public class Entities {

    @JormEntity(table = "SHOP", optimisticLock = "VER")
    public static class Shop implements OptimisticLockSupport {
        /**
         * Integer rather than int, so a new Shop's key is null until the insert writes the
         * generated value back into it.
         */
        @JormMap(primaryKey = true, autoGenerate = GenerateMethod.Increase) public Integer id;
        @JormMap public String name;
        @JormMap(column = "CITY") public String city;
        @JormReferList(entityClass = Clerk.class, foreignKeys = "SHOP_ID") public List<Clerk> clerks;
        /**
         * Not annotated; the tests read it through getVersion after a load, where it matches the
         * VER column: 0 at first, 1 after one update.
         */
        private long version;

        public void setVersion(long version) { this.version = version; }
        public long getVersion() { return version; }
    }

    @JormEntity(table = "CLERK")
    public static class Clerk {
        /**
         * Plain int key with no autoGenerate, so callers set it themselves (101, 102 and 103 in
         * the tests).
         */
        @JormMap(primaryKey = true) public int id;
        @JormMap(column = "SHOP_ID") public int shopId;
        @JormMap public String name;
        @JormRefer(foreignKeys = "SHOP_ID") public Shop shop;
    }

    @JormEntity
    public static class Note {
        @JormMap(primaryKey = true, autoGenerate = GenerateMethod.Increase) public int id;
        @JormMap public String text;
    }

    @JormEntity
    public static class Memo {
        @JormMap(primaryKey = true, autoGenerate = GenerateMethod.Increase) public long id;
        @JormMap public String text;
    }

    public static class NotEntity {
        @JormMap public int id;
    }

    @JormEntity
    public static class NoMap {
        public int id;
    }

    @JormEntity(optimisticLock = "VER")
    public static class LockWithoutSupport {
        @JormMap public int id;
    }

    @JormEntity
    public static class NoDefaultConstructor {
        @JormMap public int id;
        /**
         * The only constructor takes an argument, so there is no no-argument constructor and
         * createEntity fails for this class.
         */
        public NoDefaultConstructor(int id) { this.id = id; }
    }

    @JormEntity
    public static class ReferWithoutKeys {
        @JormMap(primaryKey = true) public int id;
        @JormRefer public Shop shop;
    }

    @JormEntity
    public static class ReferListWithoutKeys {
        @JormMap(primaryKey = true) public int id;
        @JormReferList(entityClass = Clerk.class) public List<Clerk> clerks;
    }
}
