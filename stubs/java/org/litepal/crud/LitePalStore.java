// Stand-in for the LitePal library: the SQLite engine behind LitePal and LitePalSupport.
package org.litepal.crud;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Internal to the stand-in. Tables are named after the entity's simple class name and created
 * from assets/litepal.xml at initialize (and on first use for any other entity); columns missing
 * from an older table are added.
 */
public final class LitePalStore {

    private static Context appContext;

    private static SQLiteOpenHelper helper;

    private static final Map<Class<?>, Entity> ENTITIES = new HashMap<>();

    private static final Set<Class<?>> READY = new HashSet<>();

    private LitePalStore() {
    }

    /**
     * One entity class: its table, its id field (may be null) and its other column fields.
     */
    private static final class Entity {
        String table;
        Field idField;
        final List<Field> columns = new ArrayList<>();
    }

    /**
     * Reads litepal.xml and creates every mapped table right away, throwing IllegalStateException
     * on any failure. LitePal itself only keeps the context here and reads the configuration when
     * the database is first used.
     */
    public static synchronized void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Without dbname or version tags in litepal.xml, the stub falls back to litepal.db and
        // version 1; LitePal itself rejects a configuration that lacks either.
        String dbName = "litepal";
        int version = 1;
        List<String> mappings = new ArrayList<>();
        try (InputStream in = appContext.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                String name = parser.getName();
                if ("dbname".equals(name)) {
                    dbName = parser.getAttributeValue(null, "value");
                } else if ("version".equals(name)) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                } else if ("mapping".equals(name)) {
                    mappings.add(parser.getAttributeValue(null, "class"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("LitePal: cannot read assets/litepal.xml", e);
        }
        if (!dbName.endsWith(".db")) dbName = dbName + ".db";
        helper = new SQLiteOpenHelper(appContext, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            // A higher version changes nothing beyond what ensureTable adds: no table or column is
            // dropped or retyped. LitePal, on a version change, also removes tables and columns
            // that are no longer mapped and changes column types.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Tables and new columns are ensured for every entity after opening.
            }
        };
        READY.clear();
        for (String className : mappings) {
            try {
                ensureTable(Class.forName(className.trim()));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("LitePal: mapped class not found: " + className, e);
            }
        }
    }

    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        return helper.getWritableDatabase();
    }

    // ---- schema ----

    private static synchronized Entity entity(Class<?> cls) {
        Entity e = ENTITIES.get(cls);
        if (e != null) return e;
        e = new Entity();
        e.table = cls.getSimpleName();
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        Set<String> seen = new HashSet<>();
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
                // Fields of any other type, including references to other entity classes or lists
                // of them, get no column; LitePal itself maps such fields as associations through
                // foreign keys or join tables.
                if (sqlType(f.getType()) == null) continue;
                if (!seen.add(f.getName().toLowerCase(Locale.ROOT))) continue;
                f.setAccessible(true);
                if ("id".equalsIgnoreCase(f.getName())) {
                    e.idField = f;
                } else {
                    e.columns.add(f);
                }
            }
        }
        ENTITIES.put(cls, e);
        return e;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        return null;
    }

    private static String q(String identifier) {
        return "\"" + identifier + "\"";
    }

    private static synchronized Entity ensureTable(Class<?> cls) {
        Entity e = entity(cls);
        if (READY.contains(cls)) return e;
        SQLiteDatabase db = db();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(e.table))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : e.columns) {
            sql.append(", ").append(q(f.getName())).append(' ').append(sqlType(f.getType()));
        }
        db.execSQL(sql.append(')').toString());
        Set<String> existing = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + q(e.table) + ")", null)) {
            int nameIndex = c.getColumnIndex("name");
            while (c.moveToNext()) existing.add(c.getString(nameIndex).toLowerCase(Locale.ROOT));
        }
        for (Field f : e.columns) {
            if (!existing.contains(f.getName().toLowerCase(Locale.ROOT))) {
                db.execSQL("ALTER TABLE " + q(e.table) + " ADD COLUMN " + q(f.getName()) + " " + sqlType(f.getType()));
            }
        }
        READY.add(cls);
        return e;
    }

    // ---- values ----

    private static Object get(Field f, Object obj) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void bind(SQLiteStatement st, int index, Object v) {
        if (v == null) {
            st.bindNull(index);
        } else if (v instanceof Boolean) {
            st.bindLong(index, (Boolean) v ? 1 : 0);
        } else if (v instanceof Date) {
            st.bindLong(index, ((Date) v).getTime());
        } else if (v instanceof Float || v instanceof Double) {
            st.bindDouble(index, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            st.bindLong(index, ((Number) v).longValue());
        } else {
            st.bindString(index, v.toString());
        }
    }

    private static boolean isDefault(Field f, Object v) {
        if (v == null) return true;
        if (!f.getType().isPrimitive()) return false;
        if (v instanceof Boolean) return !(Boolean) v;
        if (v instanceof Character) return (Character) v == '\0';
        return ((Number) v).doubleValue() == 0d;
    }

    private static long storedId(LitePalSupport obj, Entity e) {
        if (obj.baseObjId > 0) return obj.baseObjId;
        if (e.idField != null) {
            Object v = get(e.idField, obj);
            if (v instanceof Number) return ((Number) v).longValue();
        }
        return 0;
    }

    private static void setId(LitePalSupport obj, Entity e, long id) {
        obj.baseObjId = id;
        if (e.idField == null) return;
        Class<?> t = e.idField.getType();
        try {
            if (t == int.class || t == Integer.class) {
                e.idField.set(obj, (int) id);
            } else if (t == long.class || t == Long.class) {
                e.idField.set(obj, id);
            } else if (t == short.class || t == Short.class) {
                e.idField.set(obj, (short) id);
            } else if (t == String.class) {
                e.idField.set(obj, String.valueOf(id));
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void setField(Object obj, Field f, Cursor c, int index) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (c.isNull(index)) {
            if (!t.isPrimitive()) f.set(obj, null);
            return;
        }
        if (t == int.class || t == Integer.class) {
            f.set(obj, c.getInt(index));
        } else if (t == long.class || t == Long.class) {
            f.set(obj, c.getLong(index));
        } else if (t == short.class || t == Short.class) {
            f.set(obj, c.getShort(index));
        } else if (t == byte.class || t == Byte.class) {
            f.set(obj, (byte) c.getInt(index));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(obj, c.getInt(index) != 0);
        } else if (t == float.class || t == Float.class) {
            f.set(obj, c.getFloat(index));
        } else if (t == double.class || t == Double.class) {
            f.set(obj, c.getDouble(index));
        } else if (t == Date.class) {
            f.set(obj, new Date(c.getLong(index)));
        } else if (t == char.class || t == Character.class) {
            String s = c.getString(index);
            f.set(obj, s.isEmpty() ? '\0' : s.charAt(0));
        } else {
            f.set(obj, c.getString(index));
        }
    }

    /**
     * A new instance through the no-argument constructor, or else the shortest one given
     * default arguments.
     */
    private static <T> T newInstance(Class<T> cls) {
        try {
            Constructor<?>[] ctors = cls.getDeclaredConstructors();
            Arrays.sort(ctors, (a, b) -> a.getParameterCount() - b.getParameterCount());
            Constructor<?> ctor = ctors[0];
            ctor.setAccessible(true);
            Class<?>[] types = ctor.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) args[i] = defaultValue(types[i]);
            return cls.cast(ctor.newInstance(args));
        } catch (Exception ex) {
            throw new IllegalStateException("LitePal: cannot create " + cls.getName(), ex);
        }
    }

    private static Object defaultValue(Class<?> t) {
        if (!t.isPrimitive()) return null;
        if (t == boolean.class) return false;
        if (t == char.class) return '\0';
        if (t == long.class) return 0L;
        if (t == float.class) return 0f;
        if (t == double.class) return 0d;
        if (t == short.class) return (short) 0;
        if (t == byte.class) return (byte) 0;
        return 0;
    }

    // ---- operations ----

    static void save(LitePalSupport obj) {
        Entity e = ensureTable(obj.getClass());
        SQLiteDatabase db = db();
        long id = storedId(obj, e);
        if (id > 0) {
            StringBuilder sql = new StringBuilder("UPDATE ").append(q(e.table)).append(" SET ");
            for (int i = 0; i < e.columns.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(q(e.columns.get(i).getName())).append(" = ?");
            }
            if (!e.columns.isEmpty()) {
                try (SQLiteStatement st = db.compileStatement(sql.append(" WHERE id = ?").toString())) {
                    int i = 1;
                    for (Field f : e.columns) bind(st, i++, get(f, obj));
                    st.bindLong(i, id);
                    if (st.executeUpdateDelete() > 0) {
                        setId(obj, e, id);
                        return;
                    }
                }
            } else if (countRows(db, e, "id = ?", new String[]{String.valueOf(id)}) > 0) {
                setId(obj, e, id);
                return;
            }
        }
        // Not stored yet: insert, letting SQLite pick the id.
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Field f : e.columns) {
            cols.append(cols.length() == 0 ? "" : ", ").append(q(f.getName()));
            marks.append(marks.length() == 0 ? "?" : ", ?");
        }
        String sql = e.columns.isEmpty()
                ? "INSERT INTO " + q(e.table) + " DEFAULT VALUES"
                : "INSERT INTO " + q(e.table) + " (" + cols + ") VALUES (" + marks + ")";
        try (SQLiteStatement st = db.compileStatement(sql)) {
            int i = 1;
            for (Field f : e.columns) bind(st, i++, get(f, obj));
            long rowId = st.executeInsert();
            if (rowId < 0) throw new IllegalStateException("LitePal: insert into " + e.table + " failed");
            setId(obj, e, rowId);
        }
    }

    static int update(LitePalSupport obj, long id) {
        Entity e = ensureTable(obj.getClass());
        List<Field> fields = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Field f : e.columns) {
            Object v = get(f, obj);
            if (!isDefault(f, v)) {
                fields.add(f);
                values.add(v);
            }
        }
        if (fields.isEmpty()) return 0;
        StringBuilder sql = new StringBuilder("UPDATE ").append(q(e.table)).append(" SET ");
        for (int i = 0; i < fields.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(q(fields.get(i).getName())).append(" = ?");
        }
        try (SQLiteStatement st = db().compileStatement(sql.append(" WHERE id = ?").toString())) {
            int i = 1;
            for (Object v : values) bind(st, i++, v);
            st.bindLong(i, id);
            return st.executeUpdateDelete();
        }
    }

    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) return true;
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (T item : collection) save(item);
            db.setTransactionSuccessful();
            return true;
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    private static int countRows(SQLiteDatabase db, Entity e, String where, String[] args) {
        String sql = "SELECT COUNT(*) FROM " + q(e.table) + (where == null ? "" : " WHERE " + where);
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public static int count(Class<?> cls) {
        return countRows(db(), ensureTable(cls), null, null);
    }

    /**
     * Deletes only this row; LitePal's delete by id also removes or unlinks rows of associated
     * entities, which the stub does not map.
     */
    public static int delete(Class<?> cls, long id) {
        Entity e = ensureTable(cls);
        return db().delete(q(e.table), "id = ?", new String[]{String.valueOf(id)});
    }

    public static int deleteAll(Class<?> cls, String... conditions) {
        Entity e = ensureTable(cls);
        if (conditions == null || conditions.length == 0) {
            return db().delete(q(e.table), null, null);
        }
        return db().delete(q(e.table), conditions[0], args(conditions));
    }

    private static String[] args(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    /**
     * Rows matching conditions (clause then arguments), in orderBy order, limit below 0 meaning
     * no limit.
     */
    public static <T> List<T> query(Class<T> cls, String[] conditions, String orderBy, int limit, int offset) {
        Entity e = ensureTable(cls);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(q(e.table));
        String[] args = null;
        if (conditions != null && conditions.length > 0 && conditions[0] != null) {
            sql.append(" WHERE ").append(conditions[0]);
            args = args(conditions);
        }
        if (orderBy != null) sql.append(" ORDER BY ").append(orderBy);
        if (limit >= 0 || offset > 0) {
            sql.append(" LIMIT ").append(limit >= 0 ? limit : -1);
            if (offset > 0) sql.append(" OFFSET ").append(offset);
        }
        List<T> result = new ArrayList<>();
        try (Cursor c = db().rawQuery(sql.toString(), args)) {
            Map<String, Integer> index = new HashMap<>();
            String[] names = c.getColumnNames();
            for (int i = 0; i < names.length; i++) index.put(names[i].toLowerCase(Locale.ROOT), i);
            Integer idIndex = index.get("id");
            while (c.moveToNext()) {
                T obj = newInstance(cls);
                try {
                    for (Field f : e.columns) {
                        Integer i = index.get(f.getName().toLowerCase(Locale.ROOT));
                        if (i != null) setField(obj, f, c, i);
                    }
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
                if (idIndex != null && obj instanceof LitePalSupport) {
                    setId((LitePalSupport) obj, e, c.getLong(idIndex));
                }
                result.add(obj);
            }
        }
        return result;
    }
}
