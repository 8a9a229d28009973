// Stand-in for the Firebase Realtime Database SDK: an in-memory JSON tree shared by the whole process.
// Writes apply at once; task results and listener callbacks arrive on the main thread, and value listeners
// are called again after every later change of what they watch. Values are kept as JSON keeps them: maps and
// objects (their fields) as children, lists as children "0".."n", whole numbers as Long, others as Double.
package com.google.firebase.database

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.postToMain
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.lang.reflect.Modifier
import java.util.TreeMap
import kotlin.random.Random

class FirebaseDatabase private constructor() {
    val reference: DatabaseReference
        get() = DatabaseReference(emptyList())

    fun getReference(path: String): DatabaseReference = DatabaseReference(splitPath(path))

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance
    }
}

open class Query internal constructor(
    internal val path: List<String>,
    private val orderKey: List<String>?,
    private val filtered: Boolean,
    private val match: Any?
) {
    fun orderByChild(path: String): Query = Query(this.path, splitPath(path), false, null)

    fun equalTo(value: String?): Query = Query(path, orderKey, true, value)

    fun equalTo(value: Double): Query = Query(path, orderKey, true, value)

    fun equalTo(value: Boolean): Query = Query(path, orderKey, true, value)

    fun get(): Task<DataSnapshot> = Task<DataSnapshot>().settle { snapshot() }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        postToMain { listener.onDataChange(snapshot()) }
    }

    /** Calls the listener with the current data and again after every change of it. */
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        Tree.watch(this, listener)
        return listener
    }

    /** The node at path; with orderByChild only the children matching equalTo, ordered by that child's value. */
    internal fun data(): Any? {
        val node = Tree.read(path)
        val key = orderKey ?: return node
        val children = node as? Map<*, *> ?: return null
        val picked = children.entries
            .map { it to readIn(it.value, key) }
            .filter { !filtered || sameValue(it.second, match) }
            .sortedWith { a, b ->
                compareNodes(a.second, b.second).takeIf { it != 0 } ?: KeyOrder.compare(a.first.key as String, b.first.key as String)
            }
        if (picked.isEmpty()) return null
        return LinkedHashMap<String, Any>().apply { picked.forEach { put(it.first.key as String, it.first.value!!) } }
    }

    internal fun snapshot(): DataSnapshot = DataSnapshot(path.lastOrNull(), data())
}

class DatabaseReference internal constructor(path: List<String>) : Query(path, null, false, null) {
    val key: String?
        get() = path.lastOrNull()

    fun child(pathString: String): DatabaseReference = DatabaseReference(path + splitPath(pathString))

    /** A child under a new unique key that sorts after all keys made before; nothing is written. */
    fun push(): DatabaseReference = child(PushKeys.next())

    fun setValue(value: Any?): Task<Void> = Task<Void>().settle {
        Tree.write(mapOf(path to toNode(value)))
        null
    }

    /** Writes each entry (keys may be paths); a null value removes that child; other children stay. */
    fun updateChildren(update: Map<String, Any?>): Task<Void> = Task<Void>().settle {
        Tree.write(update.entries.associate { (path + splitPath(it.key)) to toNode(it.value) })
        null
    }

    fun removeValue(): Task<Void> = setValue(null)
}

class DataSnapshot internal constructor(val key: String?, private val data: Any?) {
    /** String, Long, Double, Boolean, a List (children "0".."n") or a Map; null if nothing is stored. */
    val value: Any?
        get() = plain(data)

    val children: Iterable<DataSnapshot>
        get() = (data as? Map<*, *>)?.map { DataSnapshot(it.key as String, it.value) } ?: emptyList()

    fun child(path: String): DataSnapshot {
        val p = splitPath(path)
        return DataSnapshot(p.lastOrNull() ?: key, readIn(data, p))
    }

    fun exists(): Boolean = data != null

    /** Converts like the SDK: throws DatabaseException when the stored type does not fit. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(valueType: Class<T>): T? {
        val node = data ?: return null
        fun fail(): Nothing = throw DatabaseException("Failed to convert value of type ${node.javaClass.name} to ${valueType.name}")
        val result: Any? = when (valueType) {
            String::class.java -> node as? String ?: fail()
            Boolean::class.javaObjectType, Boolean::class.javaPrimitiveType -> node as? Boolean ?: fail()
            Long::class.javaObjectType, Long::class.javaPrimitiveType -> when (node) {
                is Long -> node
                is Double -> if (node >= Long.MIN_VALUE && node <= Long.MAX_VALUE) node.toLong() else fail()
                else -> fail()
            }
            Int::class.javaObjectType, Int::class.javaPrimitiveType -> when (node) {
                is Long -> if (node >= Int.MIN_VALUE && node <= Int.MAX_VALUE) node.toInt() else fail()
                is Double -> if (node >= Int.MIN_VALUE && node <= Int.MAX_VALUE) node.toInt() else fail()
                else -> fail()
            }
            Double::class.javaObjectType, Double::class.javaPrimitiveType -> (node as? Number)?.toDouble() ?: fail()
            else -> {
                val p = plain(node)!!
                if (valueType.isInstance(p)) {
                    p
                } else {
                    try {
                        gson.fromJson(gson.toJsonTree(p), valueType)
                    } catch (e: RuntimeException) {
                        throw DatabaseException("Failed to convert value of type ${node.javaClass.name} to ${valueType.name}: ${e.message}")
                    }
                }
            }
        }
        return result as T
    }
}

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}

class DatabaseError(val code: Int, val message: String) {
    fun toException(): DatabaseException = DatabaseException(message)

    companion object {
        @JvmStatic
        fun fromException(e: Throwable): DatabaseError = DatabaseError(-11, e.message ?: e.toString())
    }
}

class DatabaseException(message: String) : RuntimeException(message)

object ServerValue {
    /** Placeholder replaced by the current time in milliseconds when written. */
    @JvmField
    val TIMESTAMP: Map<String, String> = mapOf(".sv" to "timestamp")
}

/** The stored tree. Maps are never changed once built (writes copy the path), so snapshots can share them. */
internal object Tree {
    private var root: Any? = null
    private val watchers = mutableListOf<Watcher>()

    private class Watcher(val query: Query, val listener: ValueEventListener) {
        private var delivered = false
        private var seen: Any? = null

        fun deliver() {
            val now = query.data()
            if (delivered && now == seen) return
            delivered = true
            seen = now
            listener.onDataChange(DataSnapshot(query.path.lastOrNull(), now))
        }
    }

    @Synchronized
    fun read(path: List<String>): Any? = readIn(root, path)

    fun write(changes: Map<List<String>, Any?>) {
        val toTell = synchronized(this) {
            changes.forEach { (path, value) -> root = writeIn(root, path, value) }
            watchers.toList()
        }
        toTell.forEach { postToMain { it.deliver() } }
    }

    fun watch(query: Query, listener: ValueEventListener) {
        val watcher = Watcher(query, listener)
        synchronized(this) { watchers += watcher }
        postToMain { watcher.deliver() }
    }

    private fun writeIn(node: Any?, path: List<String>, value: Any?): Any? {
        if (path.isEmpty()) return value
        val map = TreeMap<String, Any>(KeyOrder)
        (node as? Map<*, *>)?.forEach { (k, v) -> map[k as String] = v!! }
        val child = writeIn(map[path[0]], path.subList(1, path.size), value)
        if (child == null) map.remove(path[0]) else map[path[0]] = child
        return if (map.isEmpty()) null else map
    }
}

private object PushKeys {
    private const val CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"
    private var sequence = Random.nextLong(1L shl 40)

    /** 8 characters of time, then 12 of a counter, in an alphabet whose ASCII order is its digit order. */
    @Synchronized
    fun next(): String {
        sequence++
        return encode(System.currentTimeMillis(), 8) + encode(sequence, 12)
    }

    private fun encode(n: Long, length: Int): String {
        val chars = CharArray(length)
        var v = n
        for (i in length - 1 downTo 0) {
            chars[i] = CHARS[(v and 63).toInt()]
            v = v ushr 6
        }
        return String(chars)
    }
}

private val gson: Gson = GsonBuilder()
    .registerTypeHierarchyAdapter(Uri::class.java, object : TypeAdapter<Uri>() {
        override fun write(out: JsonWriter, value: Uri?) {
            out.value(value?.toString())
        }

        override fun read(reader: JsonReader): Uri? {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }
            return Uri.parse(reader.nextString())
        }
    })
    .create()

/** Children order: keys that are 32-bit integers first, by number, then the others as strings. */
internal val KeyOrder = Comparator<String> { a, b ->
    val x = a.asIndex()
    val y = b.asIndex()
    when {
        x != null && y != null -> x.compareTo(y)
        x != null -> -1
        y != null -> 1
        else -> a.compareTo(b)
    }
}

private fun String.asIndex(): Int? = toIntOrNull()?.takeIf { it.toString() == this }

internal fun splitPath(path: String): List<String> = path.split('/').filter { it.isNotEmpty() }

internal fun readIn(node: Any?, path: List<String>): Any? =
    path.fold(node) { n, key -> (n as? Map<*, *>)?.get(key) }

/** Order of child values in a query: null, false, true, numbers, strings, objects. */
private fun compareNodes(a: Any?, b: Any?): Int {
    fun rank(v: Any?) = when (v) {
        null -> 0
        false -> 1
        true -> 2
        is Number -> 3
        is String -> 4
        else -> 5
    }
    val r = rank(a).compareTo(rank(b))
    return when {
        r != 0 -> r
        a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
        a is String && b is String -> a.compareTo(b)
        else -> 0
    }
}

private fun sameValue(stored: Any?, wanted: Any?): Boolean =
    if (stored is Number && wanted is Number) stored.toDouble() == wanted.toDouble() else stored == wanted

/** Turns a written value into its stored form (null for nothing). */
private fun toNode(value: Any?): Any? = when (value) {
    null -> null
    is String, is Boolean -> value
    is Double, is Float -> (value as Number).toDouble().let { d ->
        if (d % 1.0 == 0.0 && d >= Long.MIN_VALUE && d <= Long.MAX_VALUE) d.toLong() else d
    }
    is Number -> value.toLong()
    is Enum<*> -> value.name
    is Uri -> value.toString()
    is Map<*, *> -> if (value == ServerValue.TIMESTAMP) {
        System.currentTimeMillis()
    } else {
        branch(value.entries.map { it.key.toString() to it.value })
    }
    is Collection<*> -> branch(value.mapIndexed { i, v -> i.toString() to v })
    is Array<*> -> branch(value.mapIndexed { i, v -> i.toString() to v })
    else -> branch(
        generateSequence<Class<*>>(value.javaClass) { it.superclass }
            .takeWhile { it != Any::class.java }
            .flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic }
            .map { field ->
                field.isAccessible = true
                field.name to field.get(value)
            }
            .toList()
    )
}

private fun branch(entries: List<Pair<String, Any?>>): Any? {
    val map = TreeMap<String, Any>(KeyOrder)
    entries.forEach { (k, v) -> toNode(v)?.let { map[k] = it } }
    return if (map.isEmpty()) null else map
}

/** The stored form as the SDK hands it out: children with keys 0..n (at least half present) as a List. */
private fun plain(node: Any?): Any? {
    val map = node as? Map<*, *> ?: return node
    val indexes = map.keys.map { (it as String).asIndex() }
    if (indexes.all { it != null && it >= 0 } && indexes.maxOf { it!! } < 2 * map.size) {
        val list = ArrayList<Any?>()
        repeat(indexes.maxOf { it!! } + 1) { list.add(null) }
        map.forEach { (k, v) -> list[(k as String).toInt()] = plain(v) }
        return list
    }
    return LinkedHashMap<String, Any?>().apply { map.forEach { (k, v) -> put(k as String, plain(v)) } }
}
