/*
 * Maps SiswaEntity objects to and from rows of the siswa table in a Room database, using prepared
 * SQLite statements. Writes go through two adapters that are built once in init, one that inserts
 * and one that updates by id, and each write runs inside a suspending transaction. Reads either
 * return a value once from a suspending read-only call, or return a Flow that reruns its query
 * whenever the siswa table changes. Any insert, update or delete made here therefore refreshes
 * open lists and counts. Every row reader looks up column positions by name and then builds a
 * SiswaEntity field by field, with nis and nisn nullable and aktif kept as an integer flag.
 */
package com.obmeria.absensipintarqrcode.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.obmeria.absensipintarqrcode.data.local.entity.SiswaEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Implements SiswaDao against the given RoomDatabase. It holds no query results between calls,
 * only the database and the two write adapters.
 */
@Suppress("LocalVariableName")
public class SiswaDao_Impl(
  __db: RoomDatabase,
) : SiswaDao {
  /**
   * Database that every statement here runs on. Both performSuspending and createFlow take it to
   * borrow a connection.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by insert and insertAll, so all inserts share one SQL text and
   * one binding order.
   */
  private val __insertAdapterOfSiswaEntity: EntityInsertAdapter<SiswaEntity>

  /**
   * Used only by update. Its statement binds the entity id twice, once as the new value and once
   * in the WHERE clause.
   */
  private val __updateAdapterOfSiswaEntity: EntityDeleteOrUpdateAdapter<SiswaEntity>
  init {
    this.__db = __db
    // The conflict rule is IGNORE: a row that breaks a unique or primary key constraint is skipped
    // without an error, and Room reports -1 as its id instead of a new one.
    this.__insertAdapterOfSiswaEntity = object : EntityInsertAdapter<SiswaEntity>() {
      // An id of 0 is stored as NULL so SQLite assigns a new row id
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `siswa` (`id`,`idKelas`,`nis`,`nisn`,`namaSiswa`,`qrCode`,`aktif`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      // Binds the eight columns in the order of the INSERT column list, slots 1 through 8. If that
      // column list changes, these indices must change to match.
      protected override fun bind(statement: SQLiteStatement, entity: SiswaEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.idKelas)
        val _tmpNis: String? = entity.nis
        // nis and nisn are optional, so a null property must be bound as SQL NULL rather than as
        // text.
        if (_tmpNis == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpNis)
        }
        val _tmpNisn: String? = entity.nisn
        if (_tmpNisn == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpNisn)
        }
        // namaSiswa and qrCode are non-null in the entity, so they are bound as text with no null
        // check.
        statement.bindText(5, entity.namaSiswa)
        statement.bindText(6, entity.qrCode)
        // SQLite has no boolean type, so aktif is stored as 1 for true and 0 for false. The
        // readers below treat any non-zero value as true.
        val _tmp: Int = if (entity.aktif) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        statement.bindLong(8, entity.createdAt)
      }
    }
    // UPDATE OR ABORT stops the statement with an exception on a constraint violation. An id that
    // matches no row is not an error; it simply changes nothing.
    this.__updateAdapterOfSiswaEntity = object : EntityDeleteOrUpdateAdapter<SiswaEntity>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `siswa` SET `id` = ?,`idKelas` = ?,`nis` = ?,`nisn` = ?,`namaSiswa` = ?,`qrCode` = ?,`aktif` = ?,`createdAt` = ? WHERE `id` = ?"

      // Slots 1 to 8 are bound the same way as in the insert adapter, and slot 9 holds the id for
      // the WHERE clause. Slot 1 and slot 9 get the same value, so an update never moves a row to
      // another id.
      protected override fun bind(statement: SQLiteStatement, entity: SiswaEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.idKelas)
        val _tmpNis: String? = entity.nis
        if (_tmpNis == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpNis)
        }
        val _tmpNisn: String? = entity.nisn
        if (_tmpNisn == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpNisn)
        }
        statement.bindText(5, entity.namaSiswa)
        statement.bindText(6, entity.qrCode)
        val _tmp: Int = if (entity.aktif) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        statement.bindLong(8, entity.createdAt)
        statement.bindLong(9, entity.id)
      }
    }
  }

  /**
   * Runs as a writable transaction (false, true: not read-only, inside a transaction). Returns the
   * new row id, or -1 when OR IGNORE skipped the row, for example because of a duplicate key.
   */
  public override suspend fun insert(siswa: SiswaEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfSiswaEntity.insertAndReturnId(_connection, siswa)
    _result
  }

  /**
   * Inserts the whole list in one transaction and returns the ids in input order, with -1 for each
   * skipped row. An empty list gives an empty result.
   */
  public override suspend fun insertAll(siswa: List<SiswaEntity>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfSiswaEntity.insertAndReturnIdsList(_connection, siswa)
    _result
  }

  /**
   * The count of changed rows from handle is dropped, so a caller cannot tell whether any row
   * matched the id.
   */
  public override suspend fun update(siswa: SiswaEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfSiswaEntity.handle(_connection, siswa)
  }

  /**
   * Live list of one class's students, sorted by name. The Flow reruns the query after each change
   * to the siswa table and emits the full list again.
   */
  public override fun getByKelas(idKelas: Long): Flow<List<SiswaEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM siswa
        |        WHERE idKelas = ?
        |        ORDER BY namaSiswa ASC
        |    
        """.trimMargin()
    // createFlow watches the tables named in the array. The false argument runs each query outside
    // a transaction.
    return createFlow(__db, false, arrayOf("siswa")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, idKelas)
        // Column positions are resolved by name once per run, before stepping, so the mapping does
        // not depend on the column order of SELECT *. A missing column throws here.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIdKelas: Int = getColumnIndexOrThrow(_stmt, "idKelas")
        val _columnIndexOfNis: Int = getColumnIndexOrThrow(_stmt, "nis")
        val _columnIndexOfNisn: Int = getColumnIndexOrThrow(_stmt, "nisn")
        val _columnIndexOfNamaSiswa: Int = getColumnIndexOrThrow(_stmt, "namaSiswa")
        val _columnIndexOfQrCode: Int = getColumnIndexOrThrow(_stmt, "qrCode")
        val _columnIndexOfAktif: Int = getColumnIndexOrThrow(_stmt, "aktif")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<SiswaEntity> = mutableListOf()
        // step returns false after the last row, so a class with no students gives an empty list
        // rather than null.
        while (_stmt.step()) {
          val _item: SiswaEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpIdKelas: Long
          _tmpIdKelas = _stmt.getLong(_columnIndexOfIdKelas)
          // A NULL nis is read back as Kotlin null. getText is called only when the column is not
          // NULL.
          val _tmpNis: String?
          if (_stmt.isNull(_columnIndexOfNis)) {
            _tmpNis = null
          } else {
            _tmpNis = _stmt.getText(_columnIndexOfNis)
          }
          val _tmpNisn: String?
          if (_stmt.isNull(_columnIndexOfNisn)) {
            _tmpNisn = null
          } else {
            _tmpNisn = _stmt.getText(_columnIndexOfNisn)
          }
          val _tmpNamaSiswa: String
          _tmpNamaSiswa = _stmt.getText(_columnIndexOfNamaSiswa)
          val _tmpQrCode: String
          _tmpQrCode = _stmt.getText(_columnIndexOfQrCode)
          val _tmpAktif: Boolean
          val _tmp: Int
          // Example: a stored 1 gives true, 0 gives false, and any other integer such as 2 also
          // gives true.
          _tmp = _stmt.getLong(_columnIndexOfAktif).toInt()
          _tmpAktif = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          // Constructor arguments are positional and must follow SiswaEntity's parameter order.
          // Swapping two values of the same type, such as nis and nisn, would still compile.
          _item = SiswaEntity(_tmpId,_tmpIdKelas,_tmpNis,_tmpNisn,_tmpNamaSiswa,_tmpQrCode,_tmpAktif,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same query and row mapping as getByKelas, but read once and returned as a plain list that does
   * not update later.
   */
  public override suspend fun getByKelasOnce(idKelas: Long): List<SiswaEntity> {
    val _sql: String = """
        |
        |        SELECT * FROM siswa
        |        WHERE idKelas = ?
        |        ORDER BY namaSiswa ASC
        |    
        """.trimMargin()
    // true, false: read-only and outside a transaction, since nothing is written.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, idKelas)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIdKelas: Int = getColumnIndexOrThrow(_stmt, "idKelas")
        val _columnIndexOfNis: Int = getColumnIndexOrThrow(_stmt, "nis")
        val _columnIndexOfNisn: Int = getColumnIndexOrThrow(_stmt, "nisn")
        val _columnIndexOfNamaSiswa: Int = getColumnIndexOrThrow(_stmt, "namaSiswa")
        val _columnIndexOfQrCode: Int = getColumnIndexOrThrow(_stmt, "qrCode")
        val _columnIndexOfAktif: Int = getColumnIndexOrThrow(_stmt, "aktif")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<SiswaEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SiswaEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpIdKelas: Long
          _tmpIdKelas = _stmt.getLong(_columnIndexOfIdKelas)
          val _tmpNis: String?
          if (_stmt.isNull(_columnIndexOfNis)) {
            _tmpNis = null
          } else {
            _tmpNis = _stmt.getText(_columnIndexOfNis)
          }
          val _tmpNisn: String?
          if (_stmt.isNull(_columnIndexOfNisn)) {
            _tmpNisn = null
          } else {
            _tmpNisn = _stmt.getText(_columnIndexOfNisn)
          }
          val _tmpNamaSiswa: String
          _tmpNamaSiswa = _stmt.getText(_columnIndexOfNamaSiswa)
          val _tmpQrCode: String
          _tmpQrCode = _stmt.getText(_columnIndexOfQrCode)
          val _tmpAktif: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAktif).toInt()
          _tmpAktif = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = SiswaEntity(_tmpId,_tmpIdKelas,_tmpNis,_tmpNisn,_tmpNamaSiswa,_tmpQrCode,_tmpAktif,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Like getByKelas without the class filter: every student, sorted by name, emitted again on each
   * change to siswa.
   */
  public override fun getAll(): Flow<List<SiswaEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM siswa
        |        ORDER BY namaSiswa ASC
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("siswa")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIdKelas: Int = getColumnIndexOrThrow(_stmt, "idKelas")
        val _columnIndexOfNis: Int = getColumnIndexOrThrow(_stmt, "nis")
        val _columnIndexOfNisn: Int = getColumnIndexOrThrow(_stmt, "nisn")
        val _columnIndexOfNamaSiswa: Int = getColumnIndexOrThrow(_stmt, "namaSiswa")
        val _columnIndexOfQrCode: Int = getColumnIndexOrThrow(_stmt, "qrCode")
        val _columnIndexOfAktif: Int = getColumnIndexOrThrow(_stmt, "aktif")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<SiswaEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SiswaEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpIdKelas: Long
          _tmpIdKelas = _stmt.getLong(_columnIndexOfIdKelas)
          val _tmpNis: String?
          if (_stmt.isNull(_columnIndexOfNis)) {
            _tmpNis = null
          } else {
            _tmpNis = _stmt.getText(_columnIndexOfNis)
          }
          val _tmpNisn: String?
          if (_stmt.isNull(_columnIndexOfNisn)) {
            _tmpNisn = null
          } else {
            _tmpNisn = _stmt.getText(_columnIndexOfNisn)
          }
          val _tmpNamaSiswa: String
          _tmpNamaSiswa = _stmt.getText(_columnIndexOfNamaSiswa)
          val _tmpQrCode: String
          _tmpQrCode = _stmt.getText(_columnIndexOfQrCode)
          val _tmpAktif: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAktif).toInt()
          _tmpAktif = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = SiswaEntity(_tmpId,_tmpIdKelas,_tmpNis,_tmpNisn,_tmpNamaSiswa,_tmpQrCode,_tmpAktif,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Live total of all rows in siswa, inactive students included, since the query has no filter on
   * aktif.
   */
  public override fun getJumlahSiswa(): Flow<Int> {
    val _sql: String = """
        |
        |        SELECT COUNT(*)
        |        FROM siswa
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("siswa")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) yields one row even for an empty table, so an empty table gives 0 from this
        // first step. The else branch covers a query that returns no row at all.
        if (_stmt.step()) {
          val _tmp: Int
          // The count is read as a Long and narrowed to Int.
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

  /**
   * Live search within one class by part of a name. The pattern is built in SQL, so keyword "an"
   * becomes '%an%' and matches both "Andi" and "Rani"; SQLite's LIKE ignores case for ASCII
   * letters by default. An empty keyword gives '%%' and returns the whole class. A % or _ inside
   * keyword acts as a wildcard, not as a literal character.
   */
  public override fun searchByKelas(idKelas: Long, keyword: String): Flow<List<SiswaEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM siswa
        |        WHERE idKelas = ?
        |        AND namaSiswa LIKE '%' || ? || '%'
        |        ORDER BY namaSiswa ASC
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("siswa")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, idKelas)
        // The second placeholder is the keyword inside the LIKE pattern, so the two binds must
        // stay in this order.
        _argIndex = 2
        _stmt.bindText(_argIndex, keyword)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIdKelas: Int = getColumnIndexOrThrow(_stmt, "idKelas")
        val _columnIndexOfNis: Int = getColumnIndexOrThrow(_stmt, "nis")
        val _columnIndexOfNisn: Int = getColumnIndexOrThrow(_stmt, "nisn")
        val _columnIndexOfNamaSiswa: Int = getColumnIndexOrThrow(_stmt, "namaSiswa")
        val _columnIndexOfQrCode: Int = getColumnIndexOrThrow(_stmt, "qrCode")
        val _columnIndexOfAktif: Int = getColumnIndexOrThrow(_stmt, "aktif")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<SiswaEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SiswaEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpIdKelas: Long
          _tmpIdKelas = _stmt.getLong(_columnIndexOfIdKelas)
          val _tmpNis: String?
          if (_stmt.isNull(_columnIndexOfNis)) {
            _tmpNis = null
          } else {
            _tmpNis = _stmt.getText(_columnIndexOfNis)
          }
          val _tmpNisn: String?
          if (_stmt.isNull(_columnIndexOfNisn)) {
            _tmpNisn = null
          } else {
            _tmpNisn = _stmt.getText(_columnIndexOfNisn)
          }
          val _tmpNamaSiswa: String
          _tmpNamaSiswa = _stmt.getText(_columnIndexOfNamaSiswa)
          val _tmpQrCode: String
          _tmpQrCode = _stmt.getText(_columnIndexOfQrCode)
          val _tmpAktif: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAktif).toInt()
          _tmpAktif = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = SiswaEntity(_tmpId,_tmpIdKelas,_tmpNis,_tmpNisn,_tmpNamaSiswa,_tmpQrCode,_tmpAktif,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one student by primary key in a read-only call. Returns null when no row has that id.
   */
  public override suspend fun findById(id: Long): SiswaEntity? {
    val _sql: String = """
        |
        |        SELECT * FROM siswa
        |        WHERE id = ?
        |        LIMIT 1
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIdKelas: Int = getColumnIndexOrThrow(_stmt, "idKelas")
        val _columnIndexOfNis: Int = getColumnIndexOrThrow(_stmt, "nis")
        val _columnIndexOfNisn: Int = getColumnIndexOrThrow(_stmt, "nisn")
        val _columnIndexOfNamaSiswa: Int = getColumnIndexOrThrow(_stmt, "namaSiswa")
        val _columnIndexOfQrCode: Int = getColumnIndexOrThrow(_stmt, "qrCode")
        val _columnIndexOfAktif: Int = getColumnIndexOrThrow(_stmt, "aktif")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        // Only the first row is read, and LIMIT 1 keeps SQLite from producing more.
        val _result: SiswaEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpIdKelas: Long
          _tmpIdKelas = _stmt.getLong(_columnIndexOfIdKelas)
          val _tmpNis: String?
          if (_stmt.isNull(_columnIndexOfNis)) {
            _tmpNis = null
          } else {
            _tmpNis = _stmt.getText(_columnIndexOfNis)
          }
          val _tmpNisn: String?
          if (_stmt.isNull(_columnIndexOfNisn)) {
            _tmpNisn = null
          } else {
            _tmpNisn = _stmt.getText(_columnIndexOfNisn)
          }
          val _tmpNamaSiswa: String
          _tmpNamaSiswa = _stmt.getText(_columnIndexOfNamaSiswa)
          val _tmpQrCode: String
          _tmpQrCode = _stmt.getText(_columnIndexOfQrCode)
          val _tmpAktif: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAktif).toInt()
          _tmpAktif = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result = SiswaEntity(_tmpId,_tmpIdKelas,_tmpNis,_tmpNisn,_tmpNamaSiswa,_tmpQrCode,_tmpAktif,_tmpCreatedAt)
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
   * Resolves a scanned code to a student by exact match on qrCode. Unlike a class list, it does
   * not filter on aktif, so an inactive student is still returned.
   */
  public override suspend fun findByQrCode(qrCode: String): SiswaEntity? {
    val _sql: String = """
        |
        |        SELECT * FROM siswa
        |        WHERE qrCode = ?
        |        LIMIT 1
        |    
        """.trimMargin()
    // There is no ORDER BY, so if several rows share a qrCode, the one returned is whichever row
    // SQLite reads first.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, qrCode)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIdKelas: Int = getColumnIndexOrThrow(_stmt, "idKelas")
        val _columnIndexOfNis: Int = getColumnIndexOrThrow(_stmt, "nis")
        val _columnIndexOfNisn: Int = getColumnIndexOrThrow(_stmt, "nisn")
        val _columnIndexOfNamaSiswa: Int = getColumnIndexOrThrow(_stmt, "namaSiswa")
        val _columnIndexOfQrCode: Int = getColumnIndexOrThrow(_stmt, "qrCode")
        val _columnIndexOfAktif: Int = getColumnIndexOrThrow(_stmt, "aktif")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: SiswaEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpIdKelas: Long
          _tmpIdKelas = _stmt.getLong(_columnIndexOfIdKelas)
          val _tmpNis: String?
          if (_stmt.isNull(_columnIndexOfNis)) {
            _tmpNis = null
          } else {
            _tmpNis = _stmt.getText(_columnIndexOfNis)
          }
          val _tmpNisn: String?
          if (_stmt.isNull(_columnIndexOfNisn)) {
            _tmpNisn = null
          } else {
            _tmpNisn = _stmt.getText(_columnIndexOfNisn)
          }
          val _tmpNamaSiswa: String
          _tmpNamaSiswa = _stmt.getText(_columnIndexOfNamaSiswa)
          val _tmpQrCode: String
          _tmpQrCode = _stmt.getText(_columnIndexOfQrCode)
          val _tmpAktif: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAktif).toInt()
          _tmpAktif = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result = SiswaEntity(_tmpId,_tmpIdKelas,_tmpNis,_tmpNisn,_tmpNamaSiswa,_tmpQrCode,_tmpAktif,_tmpCreatedAt)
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
   * Deletes inside a write transaction. An id with no matching row changes nothing and raises no
   * error. Open Flows on siswa emit again afterwards.
   */
  public override suspend fun deleteById(id: Long) {
    val _sql: String = """
        |
        |        DELETE FROM siswa
        |        WHERE id = ?
        |    
        """.trimMargin()
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // A single step runs the DELETE. It produces no rows to read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists the type converter classes this DAO needs. There are none, since every column maps
   * directly to Long, String or Boolean.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
