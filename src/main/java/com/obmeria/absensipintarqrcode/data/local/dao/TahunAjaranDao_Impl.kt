/*
 * Reads and writes TahunAjaranEntity rows in the `tahun_ajaran` table and keeps track of which of
 * them is marked active. Each write, including the bulk updates nonaktifkanSemua and aktifkan,
 * runs through performSuspending on a writable connection in its own transaction. jadikanAktif
 * wraps the interface's default body in one transaction, so its steps commit together. getAll and
 * getAktif are Flows from createFlow that re-run whenever the table changes. The Boolean aktif is
 * stored as 1 or 0 and read back as true for any non-zero value.
 */
package com.obmeria.absensipintarqrcode.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.obmeria.absensipintarqrcode.data.local.entity.TahunAjaranEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Room data access for the `tahun_ajaran` table, with the columns `aktif` and `createdAt`.
 */
@Suppress("LocalVariableName")
public class TahunAjaranDao_Impl(
  __db: RoomDatabase,
) : TahunAjaranDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insert.
   */
  private val __insertAdapterOfTahunAjaranEntity: EntityInsertAdapter<TahunAjaranEntity>

  private val __updateAdapterOfTahunAjaranEntity: EntityDeleteOrUpdateAdapter<TahunAjaranEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfTahunAjaranEntity = object : EntityInsertAdapter<TahunAjaranEntity>() {
      // An id of 0 is stored as NULL so SQLite assigns a new row id
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `tahun_ajaran` (`id`,`nama`,`aktif`,`createdAt`) VALUES (nullif(?, 0),?,?,?)"

      // SQLite has no Boolean column type, so aktif is written as 1 for true and 0 for false.
      protected override fun bind(statement: SQLiteStatement, entity: TahunAjaranEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.nama)
        val _tmp: Int = if (entity.aktif) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        statement.bindLong(4, entity.createdAt)
      }
    }
    this.__updateAdapterOfTahunAjaranEntity = object : EntityDeleteOrUpdateAdapter<TahunAjaranEntity>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `tahun_ajaran` SET `id` = ?,`nama` = ?,`aktif` = ?,`createdAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TahunAjaranEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.nama)
        val _tmp: Int = if (entity.aktif) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        statement.bindLong(4, entity.createdAt)
        // id goes into both SET and WHERE, so for id 4 the statement is SET id = 4, … WHERE id = 4
        // and the row keeps its id.
        statement.bindLong(5, entity.id)
      }
    }
  }

  /**
   * Returns the new row id when the entity's id is 0, or the same id after OR REPLACE overwrites
   * an existing row.
   */
  public override suspend fun insert(tahunAjaran: TahunAjaranEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfTahunAjaranEntity.insertAndReturnId(_connection, tahunAjaran)
    _result
  }

  /**
   * The count of matched rows is dropped, so an unknown id passes silently.
   */
  public override suspend fun update(tahunAjaran: TahunAjaranEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfTahunAjaranEntity.handle(_connection, tahunAjaran)
  }

  /**
   * Deleting an id that is not present changes nothing and raises no error.
   */
  public override suspend fun deleteById(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM tahun_ajaran WHERE id = ?"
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
   * Newest first by createdAt; the list is emitted again after any write to tahun_ajaran.
   */
  public override fun getAll(): Flow<List<TahunAjaranEntity>> {
    val _sql: String = "SELECT * FROM tahun_ajaran ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("tahun_ajaran")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNama: Int = getColumnIndexOrThrow(_stmt, "nama")
        val _columnIndexOfAktif: Int = getColumnIndexOrThrow(_stmt, "aktif")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<TahunAjaranEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TahunAjaranEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpNama: String
          _tmpNama = _stmt.getText(_columnIndexOfNama)
          val _tmpAktif: Boolean
          val _tmp: Int
          // Any non-zero stored value counts as active, not only 1.
          _tmp = _stmt.getLong(_columnIndexOfAktif).toInt()
          _tmpAktif = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = TahunAjaranEntity(_tmpId,_tmpNama,_tmpAktif,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits null while no row has aktif = 1. There is no ORDER BY, so when several rows are active,
   * SQLite alone decides which one LIMIT 1 returns.
   */
  public override fun getAktif(): Flow<TahunAjaranEntity?> {
    val _sql: String = "SELECT * FROM tahun_ajaran WHERE aktif = 1 LIMIT 1"
    return createFlow(__db, false, arrayOf("tahun_ajaran")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNama: Int = getColumnIndexOrThrow(_stmt, "nama")
        val _columnIndexOfAktif: Int = getColumnIndexOrThrow(_stmt, "aktif")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: TahunAjaranEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpNama: String
          _tmpNama = _stmt.getText(_columnIndexOfNama)
          val _tmpAktif: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAktif).toInt()
          _tmpAktif = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result = TahunAjaranEntity(_tmpId,_tmpNama,_tmpAktif,_tmpCreatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Clears aktif on every row, including one that is about to be activated. Called on its own, it
   * commits at once, so a getAktif collector may see null until aktifkan runs.
   */
  public override suspend fun nonaktifkanSemua(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE tahun_ajaran SET aktif = 0"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets aktif = 1 on the given id only and leaves the other rows as they are. On its own it can
   * therefore leave more than one row active. An unknown id changes nothing.
   */
  public override suspend fun aktifkan(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE tahun_ajaran SET aktif = 1 WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /** Runs the interface's default body in one transaction, as Room does for @Transaction. */
  public override suspend fun jadikanAktif(id: Long): Unit = performInTransactionSuspending(__db) {
    // If the body throws, the surrounding transaction rolls back, so none of its partial changes
    // are kept.
    super.jadikanAktif(id)
  }

  public companion object {
    /**
     * No type converters are listed because the columns map to Long, String and Boolean, which
     * need none.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
