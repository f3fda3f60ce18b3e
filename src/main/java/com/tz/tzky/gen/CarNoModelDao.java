/*
 * Maps CarNoModel objects to the three-column CAR_NO_MODEL table for greenDAO, with a Long key
 * stored in _id. Writes bind each field to a statement parameter by position, and reads take each
 * field from the cursor at offset plus its ordinal. The Properties ordinals, the CREATE TABLE
 * column order, the bind indices and the cursor offsets must therefore all agree. A null field is
 * stored and read back as SQL NULL.
 */
package com.tz.tzky.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.tz.module.CarNoModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CarNoModelDao extends AbstractDao<CarNoModel, Long> {//用于操作CAR_NO_MODEL表的Dao
    //Dao对象是从SQLite数据库实现数据存储、增删查改等操作的对象
    public static final String TABLENAME = "CAR_NO_MODEL";//表名

    /**
     * Properties of entity CarNoModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     * 在QueryBuilder内部可以用来订制数据库查询，以及引用表的列名
     */
    public static class Properties{
        /**
         * The ordinals 0 to 2 serve as cursor offsets in readEntity and are one less than the
         * 1-based bind indices in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");//主键
        //通过property实现弱类型的SQL构建
        //构造器property：第一个参数是所在该pojo中的顺序，第二个参数是属性类型，第三个参数是属性名，第四个参数是是否是主键，第五个参数是列名
        public final static Property TruckNumber = new Property(1, String.class, "truckNumber", false, "TRUCK_NUMBER");//车牌号
        public final static Property DocumentId = new Property(2, String.class, "documentId", false, "DOCUMENT_ID");//单号

    };


    public CarNoModelDao(DaoConfig config) {//构造函数，调用父类构造函数
        super(config);
    }
    
    public CarNoModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);//构造函数，调用父类构造函数，daoSession用于管理数据连接
    }

    /**
     * Creates the underlying database table.
     * 创建底层数据库表，可选择是否先判断表已存在
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS " : "";
        // The column order here must match the Property ordinals. Because _id is INTEGER PRIMARY
        // KEY, SQLite assigns the row id when no id is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"CAR_NO_MODEL\" (" +//
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TRUCK_NUMBER\" TEXT," + // 1: truckNumber
                "\"DOCUMENT_ID\" TEXT);"); // 2: documentId
    }

    /**
     * Drops the underlying database table.
     * 删除表，ifExists为true时先检查其是否存在
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CAR_NO_MODEL\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     * 在实体对象insert到表中前绑定参数值
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CarNoModel entity) {
        // Clearing first stops a reused statement from keeping an earlier entity's value. For
        // example, an entity with a null truckNumber binds only parameters 1 and 3, so column 2 is
        // stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String truckNumber = entity.getTruckNumber();
        if (truckNumber != null) {
            stmt.bindString(2, truckNumber);
        }
 
        String documentId = entity.getDocumentId();
        if (documentId != null) {
            stmt.bindString(3, documentId);
        }
    }

    /**
     * Does the same as the DatabaseStatement overload, for a plain Android SQLiteStatement, with
     * identical indices.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CarNoModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String truckNumber = entity.getTruckNumber();
        if (truckNumber != null) {
            stmt.bindString(2, truckNumber);
        }
 
        String documentId = entity.getDocumentId();
        if (documentId != null) {
            stmt.bindString(3, documentId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);//获取offset对应的主键值，若为空则返回空
    }    
    
    /** @inheritdoc */
    //从游标中读取实体对象
    @Override
    public CarNoModel readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin. With offset 0, columns 0,
        // 1 and 2 are read as id, truckNumber and documentId.
        CarNoModel entity = new CarNoModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // truckNumber
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // documentId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CarNoModel entity, int offset) {//将游标数据读入已有的实体对象
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTruckNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDocumentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CarNoModel entity, long rowId) {
        // Copies the row id SQLite chose into the entity. For example, an insert with a null id
        // that gets row 5 leaves the entity's id at 5, so hasKey is then true and later updates
        // find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CarNoModel entity) {//获取主键值
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
       
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(CarNoModel entity) {//判断实体对象是否存在主键值
        // Unlike getKey, this dereferences the entity, so a null argument throws instead of
        // returning false.
        return entity.getId() != null;//返回判断结果
    }

    @Override
    protected final boolean isEntityUpdateable() {//表是否允许更新
        return true;
    }
    
}
