/*
 * Runs one entity through the whole mapper cycle on an in-memory H2 database. It creates the
 * FLOWER table, inserts a Flower with a generated key, doubles its price through a versioned
 * update, finds it by name and deletes it, printing each state. Every printed state is loaded
 * again from the database, so the output shows what was stored rather than the in-memory copy. The
 * VER column's default of 0 is the version the first load reports.
 */
package com.quadalio.jorm.example;

import com.quadalio.jorm.annotation.GenerateMethod;
import com.quadalio.jorm.annotation.JormEntity;
import com.quadalio.jorm.annotation.JormMap;
import com.quadalio.jorm.face.JormFace;
import com.quadalio.jorm.face.OptimisticLockSupport;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

/**
 * Example: one flower inserted, updated, found and deleted on an in-memory H2 database.
 * Arguments: name and price (default 玫瑰 12).
 */
public class JormExample {

    @JormEntity(table = "FLOWER", optimisticLock = "VER")
    public static class Flower implements OptimisticLockSupport {
        /**
         * Integer so a new Flower's key is null until insertEntity fills it in.
         */
        @JormMap(primaryKey = true, autoGenerate = GenerateMethod.Increase) public Integer id;
        @JormMap public String name;
        @JormMap public int price;
        private long version;

        public void setVersion(long version) { this.version = version; }
        public long getVersion() { return version; }

        public String toString() {
            return "Flower{id=" + id + ", name=" + name + ", price=" + price + ", version=" + version + "}";
        }
    }

    public static void main(String[] args) throws Exception {
        String name = args.length > 0 ? args[0] : "玫瑰";
        // A second argument that is not a number ends the program with NumberFormatException.
        int price = args.length > 1 ? Integer.parseInt(args[1]) : 12;
        try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:example;DB_CLOSE_DELAY=-1")) {
            conn.createStatement().execute(
                    "CREATE TABLE FLOWER(ID INT PRIMARY KEY, NAME VARCHAR(64), PRICE INT, VER BIGINT DEFAULT 0)");
            JormFace jorm = new JormFace(conn);

            Flower flower = new Flower();
            flower.name = name;
            flower.price = price;
            jorm.insertEntity(flower);
            System.out.println("inserted: " + jorm.loadEntity(Flower.class, flower.id));

            // A fresh copy carries the row's current version, so the update that follows is
            // accepted and raises the version by one.
            Flower loaded = jorm.loadEntity(Flower.class, flower.id);
            loaded.price = loaded.price * 2;
            jorm.updateEntity(loaded);
            System.out.println("updated:  " + jorm.loadEntity(Flower.class, flower.id));

            List<Flower> found = jorm.find(Flower.class, new String[]{"NAME"}, new Object[]{name});
            System.out.println("found:    " + found);

            jorm.deleteEntity(loaded);
            // Only this run's flower was in the table, so the count printed is 0.
            System.out.println("deleted, left: " + jorm.listEntities(Flower.class).size());
        }
    }
}
