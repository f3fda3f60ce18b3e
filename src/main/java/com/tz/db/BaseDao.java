/*
 * Reads entities through reflection from a SQLite table described by annotations on the entity
 * class. The constructor takes the entity type from the subclass's generic superclass, the table
 * name from @Table, and the id column from the @Column on the @Id field. find and rawQuery run a
 * query, then getListFromCursor builds one entity per row and copies each @Column field from the
 * same-named column. Every method opens and closes its own database from STDatabaseHelper.
 */
package com.tz.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tz.annotation.Column;
import com.tz.annotation.Id;
import com.tz.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BaseDao<T> {

    STDatabaseHelper stHelper;
    private String idColumn;
    private Class<T> clazz;
    private String tableName;

    public BaseDao(STDatabaseHelper stHelper) {
        this.stHelper = stHelper;
        // Works only through a subclass that fixes T, as DispatchPackageDao does with
        // BaseDao<DispatchPackageModule>; otherwise the cast to ParameterizedType throws
        // ClassCastException.
        Type type = this.getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) type).getActualTypeArguments();
        clazz = (Class<T>) params[0];
        // Without @Table, tableName stays null.
        if(clazz.isAnnotationPresent(Table.class)){
            Table table = clazz.getAnnotation(Table.class);
            tableName = table.name();
        }
        Field[] fields = clazz.getDeclaredFields();
        for(Field field : fields){
            // If several fields carry @Id, the last one wins. An @Id field with no @Column makes
            // column null, and reading its name throws NullPointerException.
            if(field.isAnnotationPresent(Id.class)){
                Column column = field.getAnnotation(Column.class);
                idColumn = column.name();
            }
        }
    }

    /**
     * 根据一个sql语句进行查询，返回符合条件的记录列表
     * @param sql
     * @return
     */
    public List<T> rawQuery(String sql, String[] selectionArgs) {
        // Errors are logged and swallowed, so a failed query returns the rows read before the
        // failure, or an empty list.
        List<T> list = new ArrayList<T>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = stHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, selectionArgs);
            getListFromCursor(list, cursor);
        } catch (Exception e) {
            Log.d("123", "rawQuery from DB Exception.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * 从cursor中读取内容，并放入List<T>中
     * @param list
     * @param cursor
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    private void getListFromCursor(List<T> list, Cursor cursor)
            throws IllegalAccessException, InstantiationException {
        while (cursor.moveToNext()) {
            // Needs an accessible no-argument constructor; otherwise the exception ends the whole
            // read.
            T t = clazz.newInstance();// 反射出对象

            //遍历每个字段
            for (Field field : clazz.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {//判断字段是否存在注解

                    Column column = field.getAnnotation(Column.class);//得到字段的注解上的column信息,同时拿到column中name属性的值
                    field.setAccessible(true);//设置暴力反射

                    Class<?> fieldCls = field.getType();//得到字段的类型
                    // 将cursor中的值，通过反射赋值给实体类
                    if (int.class == fieldCls || Integer.class == fieldCls) {
                        field.set(t, cursor.getInt(cursor.getColumnIndex(column.name())));
                    } else if (String.class == fieldCls) {
                        field.set(t, cursor.getString(cursor.getColumnIndex(column.name())));
                    } else if (long.class == fieldCls || Long.class == fieldCls) {
                        field.set(t, cursor.getLong(cursor.getColumnIndex(column.name())));
                    } else if (float.class == fieldCls || Float.class == fieldCls) {
                        field.set(t, cursor.getFloat(cursor.getColumnIndex(column.name())));
                    } else if (double.class == fieldCls || Double.class == fieldCls) {
                        field.set(t, cursor.getDouble(cursor.getColumnIndex(column.name())));
                    } else if (short.class == fieldCls || Short.class == fieldCls) {
                        field.set(t, cursor.getShort(cursor.getColumnIndex(column.name())));
                    } else if (char.class == fieldCls) {
                        String str = cursor.getString(cursor.getColumnIndex(column.name()));
                        // A null or empty string leaves the char field at its default.
                        if (str != null && str.length() > 0)
                            field.set(t, str.charAt(0));
                    } else if (byte[].class == fieldCls) {
                        field.set(t, cursor.getBlob(cursor.getColumnIndex(column.name())));
                    }

                }
            }

            list.add(t);

        }
    }

    /**
     * 删除单条记录
     * @param billCode
     * @return  >0 成功，否则失败。
     */
    public synchronized boolean delete(String billCode) {
        SQLiteDatabase db = stHelper.getWritableDatabase();
        // Always filters on the fixed billCode column, unlike deleteById, which uses the @Id
        // column.
        String whereClause = "billCode = ?";
        String[] whereArgs = {billCode};
        long rslt = db.delete(tableName, whereClause, whereArgs);
        db.close();

        // SQLiteDatabase.delete returns the number of rows removed, so several rows sharing a
        // billCode are all deleted and still give true.
        return rslt > 0;
    }

    /**
     * 删除单条记录
     * @param id id
     * @return  >0 成功，否则失败。
     */
    public synchronized boolean deleteById(String id) {
        SQLiteDatabase db = stHelper.getWritableDatabase();
        // With no @Id field, idColumn is null and the clause reads "null = ?".
        String whereClause = idColumn + " = ?";
        String[] whereArgs = {id};
        long rslt = db.delete(tableName, whereClause, whereArgs);
        db.close();

        return rslt > 0;
    }

    /**
     * 查询所有条目
     * @return 返回一个列表，可能为空列表。
     */
    public List<T> find() {
        // All nulls mean every column and every row, in no set order.
        return find(null, null, null, null, null, null, null);
    }

    /**
     * 根据指定条件查询对应记录
     * @param columns 查询的列
     * @param selection 查询条件
     * @param selectionArgs 参数表
     * @param groupBy 分组
     * @param having 子分组
     * @param orderBy 排序
     * @param limit 分页
     * @return
     */
    public List<T> find(String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        List<T> list = new ArrayList<T>();

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = stHelper.getReadableDatabase();
            // Null arguments leave out the matching SQL clause.
            cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            getListFromCursor(list,cursor);
        } catch (Exception e) {
            Log.i("123", "find from DB Exception.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }
}
