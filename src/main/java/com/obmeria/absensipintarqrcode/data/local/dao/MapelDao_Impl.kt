/*
 * Stores and reads MapelEntity rows through connections taken from the RoomDatabase passed in.
 * insert and update go through two statement adapters created once in init, and deleteById
 * prepares its own DELETE; all three run on a writable connection inside a transaction. getAll and
 * search return Flows from createFlow that re-query whenever `mapel` changes, and findById is a
 * one-shot read on a read-only connection. kodeMapel is the only nullable column, so every write
 * binds NULL for it when it is absent, and every read checks isNull before calling getText.
 */
package com.obmeria.absensipintarqrcode.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.obmeria.absensipintarqrcode.data.local.entity.MapelEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Room data access for MapelDao. The runtime table is `mapel`, not the `mata_pelajaran` named in
 * the DAO and entity annotations.
 */
@Suppress("LocalVariableName")
public class MapelDao_Impl(
  __db: RoomDatabase,
) : MapelDao {
  /**
   * Shared by every method; each call borrows a connection from it for one block only.
   */
  private val __db: RoomDatabase

  /**
   * Built once and reused by every insert, so the statement text and its binding order are defined
   * in one place.
   */
  private val __insertAdapterOfMapelEntity: EntityInsertAdapter<MapelEntity>

  private val __updateAdapterOfMapelEntity: EntityDeleteOrUpdateAdapter<MapelEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfMapelEntity = object : EntityInsertAdapter<MapelEntity>() {
      // An id of 0 is stored as NULL so SQLite assigns a new row id
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `mapel` (`id`,`namaMapel`,`kodeMapel`,`createdAt`) VALUES (nullif(?, 0),?,?,?)"

      // namaMapel is bound with no null branch. kodeMapel switches between bindNull and bindText,
      // so a missing code is stored as SQL NULL rather than as text.
      protected override fun bind(statement: SQLiteStatement, entity: MapelEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.namaMapel)
        val _tmpKodeMapel: String? = entity.kodeMapel
        if (_tmpKodeMapel == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpKodeMapel)
        }
        statement.bindLong(4, entity.createdAt)
      }
    }
    this.__updateAdapterOfMapelEntity = object : EntityDeleteOrUpdateAdapter<MapelEntity>() {
      // Writes all four columns and matches on id. When no row has that id, nothing changes and no
      // error is raised. A constraint failure aborts with an exception.
      protected override fun createQuery(): String = "UPDATE OR ABORT `mapel` SET `id` = ?,`namaMapel` = ?,`kodeMapel` = ?,`createdAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: MapelEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.namaMapel)
        val _tmpKodeMapel: String? = entity.kodeMapel
        if (_tmpKodeMapel == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpKodeMapel)
        }
        statement.bindLong(4, entity.createdAt)
        // Binding id in both SET and WHERE keeps the row's id fixed: for id 3 the statement reads
        // SET id = 3, … WHERE id = 3.
        statement.bindLong(5, entity.id)
      }
    }
  }

  /**
   * Returns the id SQLite reports: a fresh id when the entity's id is 0, or the entity's own id
   * after OR REPLACE overwrites the existing row.
   */
  public override suspend fun insert(mapel: MapelEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfMapelEntity.insertAndReturnId(_connection, mapel)
    _result
  }

  /**
   * The count of updated rows is discarded, so a missing id goes unnoticed by the caller.
   */
  public override suspend fun update(mapel: MapelEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfMapelEntity.handle(_connection, mapel)
  }

  /**
   * An id with no row deletes nothing and raises no error.
   */
  public override suspend fun deleteById(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM mapel WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Re-runs on every change to `mapel`; with no rows the flow emits an empty list.
   */
  public override fun getAll(): Flow<List<MapelEntity>> {
    val _sql: String = "SELECT * FROM mapel ORDER BY namaMapel ASC"
    return createFlow(__db, false, arrayOf("mapel")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNamaMapel: Int = getColumnIndexOrThrow(_stmt, "namaMapel")
        val _columnIndexOfKodeMapel: Int = getColumnIndexOrThrow(_stmt, "kodeMapel")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<MapelEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MapelEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpNamaMapel: String
          _tmpNamaMapel = _stmt.getText(_columnIndexOfNamaMapel)
          // isNull is checked first, so a stored NULL comes back as null instead of going through
          // getText.
          val _tmpKodeMapel: String?
          if (_stmt.isNull(_columnIndexOfKodeMapel)) {
            _tmpKodeMapel = null
          } else {
            _tmpKodeMapel = _stmt.getText(_columnIndexOfKodeMapel)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = MapelEntity(_tmpId,_tmpNamaMapel,_tmpKodeMapel,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The keyword is wrapped as '%keyword%', so it matches anywhere in namaMapel: "mat" finds
   * "Matematika", because SQLite's LIKE ignores ASCII case by default. An empty keyword becomes
   * '%%' and matches every row with a non-null name. A % or _ inside the keyword acts as a
   * wildcard.
   */
  public override fun search(keyword: String): Flow<List<MapelEntity>> {
    val _sql: String = "SELECT * FROM mapel WHERE namaMapel LIKE '%' || ? || '%' ORDER BY namaMapel ASC"
    return createFlow(__db, false, arrayOf("mapel")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Bound as a parameter, so a quote inside the keyword is matched as text and does not end
        // the SQL string.
        _stmt.bindText(_argIndex, keyword)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNamaMapel: Int = getColumnIndexOrThrow(_stmt, "namaMapel")
        val _columnIndexOfKodeMapel: Int = getColumnIndexOrThrow(_stmt, "kodeMapel")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<MapelEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MapelEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpNamaMapel: String
          _tmpNamaMapel = _stmt.getText(_columnIndexOfNamaMapel)
          val _tmpKodeMapel: String?
          if (_stmt.isNull(_columnIndexOfKodeMapel)) {
            _tmpKodeMapel = null
          } else {
            _tmpKodeMapel = _stmt.getText(_columnIndexOfKodeMapel)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = MapelEntity(_tmpId,_tmpNamaMapel,_tmpKodeMapel,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun findById(id: Long): MapelEntity? {
    val _sql: String = "SELECT * FROM mapel WHERE id = ?"
    // A single read on a read-only connection outside a transaction; it does not re-run on later
    // changes.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNamaMapel: Int = getColumnIndexOrThrow(_stmt, "namaMapel")
        val _columnIndexOfKodeMapel: Int = getColumnIndexOrThrow(_stmt, "kodeMapel")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        // Only the first row is read; an id with no row gives null.
        val _result: MapelEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpNamaMapel: String
          _tmpNamaMapel = _stmt.getText(_columnIndexOfNamaMapel)
          val _tmpKodeMapel: String?
          if (_stmt.isNull(_columnIndexOfKodeMapel)) {
            _tmpKodeMapel = null
          } else {
            _tmpKodeMapel = _stmt.getText(_columnIndexOfKodeMapel)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result = MapelEntity(_tmpId,_tmpNamaMapel,_tmpKodeMapel,_tmpCreatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are listed because every column maps straight to Long or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
