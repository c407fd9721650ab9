/*
 * Maps KelasEntity objects to and from rows of the `kelas` table, using connections taken from the
 * RoomDatabase passed in. Writes go through performSuspending on a writable connection inside a
 * transaction. insert and update reuse two statement adapters built once in init, while deleteById
 * prepares its own DELETE. getAll, getByTahunAjaran and getJumlahKelas return Flows from
 * createFlow that re-run their query whenever `kelas` is reported changed. findById is a one-shot
 * suspend lookup on a read-only connection. Every read prepares its statement, binds, steps
 * through the rows and closes the statement in finally, even when a step throws.
 */
package com.obmeria.absensipintarqrcode.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.obmeria.absensipintarqrcode.data.local.entity.KelasEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Room data access for the `kelas` table.
 */
@Suppress("LocalVariableName")
public class KelasDao_Impl(
  __db: RoomDatabase,
) : KelasDao {
  /**
   * Shared by every method; each call borrows a connection from it for the length of one block
   * rather than holding one.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insert, so the SQL text and its binding order live in
   * one place.
   */
  private val __insertAdapterOfKelasEntity: EntityInsertAdapter<KelasEntity>

  private val __updateAdapterOfKelasEntity: EntityDeleteOrUpdateAdapter<KelasEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfKelasEntity = object : EntityInsertAdapter<KelasEntity>() {
      // An id of 0 is stored as NULL so SQLite assigns a new row id
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `kelas` (`id`,`idTahunAjaran`,`namaKelas`,`tingkat`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?)"

      // Binds in the column order of the INSERT text above. namaKelas and tingkat go through
      // bindText with no null branch, so the entity must carry text for both.
      protected override fun bind(statement: SQLiteStatement, entity: KelasEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.idTahunAjaran)
        statement.bindText(3, entity.namaKelas)
        statement.bindText(4, entity.tingkat)
        statement.bindLong(5, entity.createdAt)
      }
    }
    this.__updateAdapterOfKelasEntity = object : EntityDeleteOrUpdateAdapter<KelasEntity>() {
      // Sets every column, id included, and matches on id. When no row has that id, nothing
      // changes and no error is raised. A constraint failure aborts the statement with an
      // exception.
      protected override fun createQuery(): String = "UPDATE OR ABORT `kelas` SET `id` = ?,`idTahunAjaran` = ?,`namaKelas` = ?,`tingkat` = ?,`createdAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: KelasEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.idTahunAjaran)
        statement.bindText(3, entity.namaKelas)
        statement.bindText(4, entity.tingkat)
        statement.bindLong(5, entity.createdAt)
        // The id is bound twice, as the new value and in WHERE, so an update never moves a row:
        // for id 7 this runs SET id = 7, … WHERE id = 7.
        statement.bindLong(6, entity.id)
      }
    }
  }

  /**
   * Returns the row id SQLite reports. For id 0 that is the newly assigned id. For an existing id
   * such as 5 it is 5 again, after OR REPLACE removes the clashing row and writes the new one.
   */
  public override suspend fun insert(kelas: KelasEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfKelasEntity.insertAndReturnId(_connection, kelas)
    _result
  }

  /**
   * The adapter's row count is dropped, so a caller cannot tell whether any row matched.
   */
  public override suspend fun update(kelas: KelasEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfKelasEntity.handle(_connection, kelas)
  }

  /**
   * Deleting an id that is not present changes nothing and raises no error.
   */
  public override suspend fun deleteById(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM kelas WHERE id = ?"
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
   * createFlow watches `kelas`, so the list is emitted again after every write to that table. A
   * year with no classes yields an empty list, not null.
   */
  public override fun getByTahunAjaran(idTahunAjaran: Long): Flow<List<KelasEntity>> {
    val _sql: String = "SELECT * FROM kelas WHERE idTahunAjaran = ? ORDER BY namaKelas ASC"
    return createFlow(__db, false, arrayOf("kelas")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, idTahunAjaran)
        // Columns are found by name, so the column order of SELECT * does not matter. A missing
        // column throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIdTahunAjaran: Int = getColumnIndexOrThrow(_stmt, "idTahunAjaran")
        val _columnIndexOfNamaKelas: Int = getColumnIndexOrThrow(_stmt, "namaKelas")
        val _columnIndexOfTingkat: Int = getColumnIndexOrThrow(_stmt, "tingkat")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<KelasEntity> = mutableListOf()
        // Each step moves to the next row and returns false after the last one, which ends the
        // loop.
        while (_stmt.step()) {
          val _item: KelasEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpIdTahunAjaran: Long
          _tmpIdTahunAjaran = _stmt.getLong(_columnIndexOfIdTahunAjaran)
          val _tmpNamaKelas: String
          _tmpNamaKelas = _stmt.getText(_columnIndexOfNamaKelas)
          val _tmpTingkat: String
          _tmpTingkat = _stmt.getText(_columnIndexOfTingkat)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = KelasEntity(_tmpId,_tmpIdTahunAjaran,_tmpNamaKelas,_tmpTingkat,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same row mapping as getByTahunAjaran, but over every row, ordered by namaKelas.
   */
  public override fun getAll(): Flow<List<KelasEntity>> {
    val _sql: String = "SELECT * FROM kelas ORDER BY namaKelas ASC"
    return createFlow(__db, false, arrayOf("kelas")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIdTahunAjaran: Int = getColumnIndexOrThrow(_stmt, "idTahunAjaran")
        val _columnIndexOfNamaKelas: Int = getColumnIndexOrThrow(_stmt, "namaKelas")
        val _columnIndexOfTingkat: Int = getColumnIndexOrThrow(_stmt, "tingkat")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<KelasEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: KelasEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpIdTahunAjaran: Long
          _tmpIdTahunAjaran = _stmt.getLong(_columnIndexOfIdTahunAjaran)
          val _tmpNamaKelas: String
          _tmpNamaKelas = _stmt.getText(_columnIndexOfNamaKelas)
          val _tmpTingkat: String
          _tmpTingkat = _stmt.getText(_columnIndexOfTingkat)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = KelasEntity(_tmpId,_tmpIdTahunAjaran,_tmpNamaKelas,_tmpTingkat,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun findById(id: Long): KelasEntity? {
    val _sql: String = "SELECT * FROM kelas WHERE id = ?"
    // A single read on a read-only connection outside a transaction; unlike the Flow queries, it
    // does not follow later changes.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIdTahunAjaran: Int = getColumnIndexOrThrow(_stmt, "idTahunAjaran")
        val _columnIndexOfNamaKelas: Int = getColumnIndexOrThrow(_stmt, "namaKelas")
        val _columnIndexOfTingkat: Int = getColumnIndexOrThrow(_stmt, "tingkat")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        // Only the first matching row is read; with no match the result is null.
        val _result: KelasEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpIdTahunAjaran: Long
          _tmpIdTahunAjaran = _stmt.getLong(_columnIndexOfIdTahunAjaran)
          val _tmpNamaKelas: String
          _tmpNamaKelas = _stmt.getText(_columnIndexOfNamaKelas)
          val _tmpTingkat: String
          _tmpTingkat = _stmt.getText(_columnIndexOfTingkat)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result = KelasEntity(_tmpId,_tmpIdTahunAjaran,_tmpNamaKelas,_tmpTingkat,_tmpCreatedAt)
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
   * COUNT(*) always yields exactly one row, so the else branch returning 0 is only a fallback.
   * With 12 classes the flow emits 12, and it emits again after any write to `kelas`.
   */
  public override fun getJumlahKelas(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM kelas"
    return createFlow(__db, false, arrayOf("kelas")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // toInt keeps only the low 32 bits of the count, so a value above Int.MAX_VALUE would
          // wrap.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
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
