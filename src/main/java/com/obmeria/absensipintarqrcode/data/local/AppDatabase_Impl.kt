package com.obmeria.absensipintarqrcode.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.obmeria.absensipintarqrcode.data.local.dao.KehadiranDao
import com.obmeria.absensipintarqrcode.data.local.dao.KehadiranDao_Impl
import com.obmeria.absensipintarqrcode.data.local.dao.KelasDao
import com.obmeria.absensipintarqrcode.data.local.dao.KelasDao_Impl
import com.obmeria.absensipintarqrcode.data.local.dao.MapelDao
import com.obmeria.absensipintarqrcode.data.local.dao.MapelDao_Impl
import com.obmeria.absensipintarqrcode.data.local.dao.PertemuanDao
import com.obmeria.absensipintarqrcode.data.local.dao.PertemuanDao_Impl
import com.obmeria.absensipintarqrcode.data.local.dao.SiswaDao
import com.obmeria.absensipintarqrcode.data.local.dao.SiswaDao_Impl
import com.obmeria.absensipintarqrcode.data.local.dao.TahunAjaranDao
import com.obmeria.absensipintarqrcode.data.local.dao.TahunAjaranDao_Impl
import javax.annotation.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
  private val _tahunAjaranDao: Lazy<TahunAjaranDao> = lazy {
    TahunAjaranDao_Impl(this)
  }

  private val _mapelDao: Lazy<MapelDao> = lazy {
    MapelDao_Impl(this)
  }

  private val _kelasDao: Lazy<KelasDao> = lazy {
    KelasDao_Impl(this)
  }

  private val _siswaDao: Lazy<SiswaDao> = lazy {
    SiswaDao_Impl(this)
  }

  private val _pertemuanDao: Lazy<PertemuanDao> = lazy {
    PertemuanDao_Impl(this)
  }

  private val _kehadiranDao: Lazy<KehadiranDao> = lazy {
    KehadiranDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "901a18d6384f358afa52722c6a621fd4", "12248c40809945ccf645f583a5544235") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tahun_ajaran` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nama` TEXT NOT NULL, `aktif` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `mapel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `namaMapel` TEXT NOT NULL, `kodeMapel` TEXT, `createdAt` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `kelas` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idTahunAjaran` INTEGER NOT NULL, `namaKelas` TEXT NOT NULL, `tingkat` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, FOREIGN KEY(`idTahunAjaran`) REFERENCES `tahun_ajaran`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_kelas_idTahunAjaran` ON `kelas` (`idTahunAjaran`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `siswa` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idKelas` INTEGER NOT NULL, `nis` TEXT, `nisn` TEXT, `namaSiswa` TEXT NOT NULL, `qrCode` TEXT NOT NULL, `aktif` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, FOREIGN KEY(`idKelas`) REFERENCES `kelas`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_siswa_idKelas` ON `siswa` (`idKelas`)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_siswa_qrCode` ON `siswa` (`qrCode`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pertemuan` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idMapel` INTEGER NOT NULL, `idKelas` INTEGER NOT NULL, `tanggal` TEXT NOT NULL, `jamMulai` TEXT, `jamSelesai` TEXT, `pertemuanKe` INTEGER NOT NULL, `status` TEXT NOT NULL, `catatan` TEXT, `createdAt` INTEGER NOT NULL, FOREIGN KEY(`idMapel`) REFERENCES `mapel`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`idKelas`) REFERENCES `kelas`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_pertemuan_idMapel` ON `pertemuan` (`idMapel`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_pertemuan_idKelas` ON `pertemuan` (`idKelas`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `kehadiran` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idPertemuan` INTEGER NOT NULL, `idSiswa` INTEGER NOT NULL, `status` TEXT NOT NULL, `waktuScan` INTEGER NOT NULL, `keterangan` TEXT, FOREIGN KEY(`idPertemuan`) REFERENCES `pertemuan`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`idSiswa`) REFERENCES `siswa`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_kehadiran_idPertemuan` ON `kehadiran` (`idPertemuan`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_kehadiran_idSiswa` ON `kehadiran` (`idSiswa`)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_kehadiran_idPertemuan_idSiswa` ON `kehadiran` (`idPertemuan`, `idSiswa`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '901a18d6384f358afa52722c6a621fd4')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `tahun_ajaran`")
        connection.execSQL("DROP TABLE IF EXISTS `mapel`")
        connection.execSQL("DROP TABLE IF EXISTS `kelas`")
        connection.execSQL("DROP TABLE IF EXISTS `siswa`")
        connection.execSQL("DROP TABLE IF EXISTS `pertemuan`")
        connection.execSQL("DROP TABLE IF EXISTS `kehadiran`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsTahunAjaran: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTahunAjaran.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTahunAjaran.put("nama", TableInfo.Column("nama", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTahunAjaran.put("aktif", TableInfo.Column("aktif", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTahunAjaran.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTahunAjaran: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTahunAjaran: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTahunAjaran: TableInfo = TableInfo("tahun_ajaran", _columnsTahunAjaran,
            _foreignKeysTahunAjaran, _indicesTahunAjaran)
        val _existingTahunAjaran: TableInfo = TableInfo.read(connection, "tahun_ajaran")
        if (!_infoTahunAjaran.equals(_existingTahunAjaran)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |tahun_ajaran(com.obmeria.absensipintarqrcode.data.local.entity.TahunAjaranEntity).
              | Expected:
              |${_infoTahunAjaran}
              | Found:
              |${_existingTahunAjaran}
              """.trimMargin())
        }
        val _columnsMapel: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMapel.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMapel.put("namaMapel", TableInfo.Column("namaMapel", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMapel.put("kodeMapel", TableInfo.Column("kodeMapel", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMapel.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMapel: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMapel: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMapel: TableInfo = TableInfo("mapel", _columnsMapel, _foreignKeysMapel,
            _indicesMapel)
        val _existingMapel: TableInfo = TableInfo.read(connection, "mapel")
        if (!_infoMapel.equals(_existingMapel)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |mapel(com.obmeria.absensipintarqrcode.data.local.entity.MapelEntity).
              | Expected:
              |${_infoMapel}
              | Found:
              |${_existingMapel}
              """.trimMargin())
        }
        val _columnsKelas: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsKelas.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsKelas.put("idTahunAjaran", TableInfo.Column("idTahunAjaran", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKelas.put("namaKelas", TableInfo.Column("namaKelas", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsKelas.put("tingkat", TableInfo.Column("tingkat", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsKelas.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysKelas: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysKelas.add(TableInfo.ForeignKey("tahun_ajaran", "CASCADE", "NO ACTION",
            listOf("idTahunAjaran"), listOf("id")))
        val _indicesKelas: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesKelas.add(TableInfo.Index("index_kelas_idTahunAjaran", false,
            listOf("idTahunAjaran"), listOf("ASC")))
        val _infoKelas: TableInfo = TableInfo("kelas", _columnsKelas, _foreignKeysKelas,
            _indicesKelas)
        val _existingKelas: TableInfo = TableInfo.read(connection, "kelas")
        if (!_infoKelas.equals(_existingKelas)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |kelas(com.obmeria.absensipintarqrcode.data.local.entity.KelasEntity).
              | Expected:
              |${_infoKelas}
              | Found:
              |${_existingKelas}
              """.trimMargin())
        }
        val _columnsSiswa: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSiswa.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSiswa.put("idKelas", TableInfo.Column("idKelas", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSiswa.put("nis", TableInfo.Column("nis", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSiswa.put("nisn", TableInfo.Column("nisn", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSiswa.put("namaSiswa", TableInfo.Column("namaSiswa", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSiswa.put("qrCode", TableInfo.Column("qrCode", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSiswa.put("aktif", TableInfo.Column("aktif", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSiswa.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSiswa: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysSiswa.add(TableInfo.ForeignKey("kelas", "RESTRICT", "NO ACTION",
            listOf("idKelas"), listOf("id")))
        val _indicesSiswa: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesSiswa.add(TableInfo.Index("index_siswa_idKelas", false, listOf("idKelas"),
            listOf("ASC")))
        _indicesSiswa.add(TableInfo.Index("index_siswa_qrCode", true, listOf("qrCode"),
            listOf("ASC")))
        val _infoSiswa: TableInfo = TableInfo("siswa", _columnsSiswa, _foreignKeysSiswa,
            _indicesSiswa)
        val _existingSiswa: TableInfo = TableInfo.read(connection, "siswa")
        if (!_infoSiswa.equals(_existingSiswa)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |siswa(com.obmeria.absensipintarqrcode.data.local.entity.SiswaEntity).
              | Expected:
              |${_infoSiswa}
              | Found:
              |${_existingSiswa}
              """.trimMargin())
        }
        val _columnsPertemuan: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPertemuan.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPertemuan.put("idMapel", TableInfo.Column("idMapel", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPertemuan.put("idKelas", TableInfo.Column("idKelas", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPertemuan.put("tanggal", TableInfo.Column("tanggal", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPertemuan.put("jamMulai", TableInfo.Column("jamMulai", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPertemuan.put("jamSelesai", TableInfo.Column("jamSelesai", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPertemuan.put("pertemuanKe", TableInfo.Column("pertemuanKe", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPertemuan.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPertemuan.put("catatan", TableInfo.Column("catatan", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPertemuan.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPertemuan: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysPertemuan.add(TableInfo.ForeignKey("mapel", "RESTRICT", "NO ACTION",
            listOf("idMapel"), listOf("id")))
        _foreignKeysPertemuan.add(TableInfo.ForeignKey("kelas", "RESTRICT", "NO ACTION",
            listOf("idKelas"), listOf("id")))
        val _indicesPertemuan: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesPertemuan.add(TableInfo.Index("index_pertemuan_idMapel", false, listOf("idMapel"),
            listOf("ASC")))
        _indicesPertemuan.add(TableInfo.Index("index_pertemuan_idKelas", false, listOf("idKelas"),
            listOf("ASC")))
        val _infoPertemuan: TableInfo = TableInfo("pertemuan", _columnsPertemuan,
            _foreignKeysPertemuan, _indicesPertemuan)
        val _existingPertemuan: TableInfo = TableInfo.read(connection, "pertemuan")
        if (!_infoPertemuan.equals(_existingPertemuan)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |pertemuan(com.obmeria.absensipintarqrcode.data.local.entity.PertemuanEntity).
              | Expected:
              |${_infoPertemuan}
              | Found:
              |${_existingPertemuan}
              """.trimMargin())
        }
        val _columnsKehadiran: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsKehadiran.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsKehadiran.put("idPertemuan", TableInfo.Column("idPertemuan", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKehadiran.put("idSiswa", TableInfo.Column("idSiswa", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsKehadiran.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsKehadiran.put("waktuScan", TableInfo.Column("waktuScan", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsKehadiran.put("keterangan", TableInfo.Column("keterangan", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysKehadiran: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysKehadiran.add(TableInfo.ForeignKey("pertemuan", "CASCADE", "NO ACTION",
            listOf("idPertemuan"), listOf("id")))
        _foreignKeysKehadiran.add(TableInfo.ForeignKey("siswa", "RESTRICT", "NO ACTION",
            listOf("idSiswa"), listOf("id")))
        val _indicesKehadiran: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesKehadiran.add(TableInfo.Index("index_kehadiran_idPertemuan", false,
            listOf("idPertemuan"), listOf("ASC")))
        _indicesKehadiran.add(TableInfo.Index("index_kehadiran_idSiswa", false, listOf("idSiswa"),
            listOf("ASC")))
        _indicesKehadiran.add(TableInfo.Index("index_kehadiran_idPertemuan_idSiswa", true,
            listOf("idPertemuan", "idSiswa"), listOf("ASC", "ASC")))
        val _infoKehadiran: TableInfo = TableInfo("kehadiran", _columnsKehadiran,
            _foreignKeysKehadiran, _indicesKehadiran)
        val _existingKehadiran: TableInfo = TableInfo.read(connection, "kehadiran")
        if (!_infoKehadiran.equals(_existingKehadiran)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |kehadiran(com.obmeria.absensipintarqrcode.data.local.entity.KehadiranEntity).
              | Expected:
              |${_infoKehadiran}
              | Found:
              |${_existingKehadiran}
              """.trimMargin())
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "tahun_ajaran", "mapel",
        "kelas", "siswa", "pertemuan", "kehadiran")
  }

  public override fun clearAllTables(): Unit {
    super.performClear(true, "tahun_ajaran", "mapel", "kehadiran", "siswa", "pertemuan", "kelas")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(TahunAjaranDao::class, TahunAjaranDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MapelDao::class, MapelDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(KelasDao::class, KelasDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SiswaDao::class, SiswaDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PertemuanDao::class, PertemuanDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(KehadiranDao::class, KehadiranDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun tahunAjaranDao(): TahunAjaranDao = _tahunAjaranDao.value

  public override fun mapelDao(): MapelDao = _mapelDao.value

  public override fun kelasDao(): KelasDao = _kelasDao.value

  public override fun siswaDao(): SiswaDao = _siswaDao.value

  public override fun pertemuanDao(): PertemuanDao = _pertemuanDao.value

  public override fun kehadiranDao(): KehadiranDao = _kehadiranDao.value
}
