// Stand-in for Cloud Storage for Firebase: objects are files in a local folder (System property
// "narrenradar.storage.dir", default <java.io.tmpdir>/narrenradar-storage); download URLs are file:// URLs of
// those files, which image loaders can show and getReferenceFromUrl takes back. Results arrive on the main thread.
package com.google.firebase.storage

import android.content.Context
import android.net.Uri
import com.google.android.gms.tasks.Task
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

class FirebaseStorage private constructor() {
    val reference: StorageReference
        get() = StorageReference(emptyList())

    /** Takes back a download URL this stand-in gave out; IllegalArgumentException for any other URL. */
    fun getReferenceFromUrl(fullUrl: String): StorageReference {
        val uri = Uri.parse(fullUrl)
        val root = storageRoot().canonicalFile
        val file = uri.path?.takeIf { uri.scheme == "file" }?.let { File(it).canonicalFile }
        require(file != null && file.path.startsWith(root.path + File.separator)) {
            "The storage Uri could not be parsed: $fullUrl"
        }
        return StorageReference(file.relativeTo(root).invariantSeparatorsPath.split('/'))
    }

    companion object {
        private val instance = FirebaseStorage()

        @JvmStatic
        fun getInstance(): FirebaseStorage = instance
    }
}

class StorageReference internal constructor(private val segments: List<String>) {
    val path: String
        get() = "/" + segments.joinToString("/")

    val name: String
        get() = segments.lastOrNull() ?: ""

    fun child(pathString: String): StorageReference =
        StorageReference(segments + pathString.split('/').filter { it.isNotEmpty() })

    /** Copies the bytes behind the Uri (content:// or file://) into this object's file. */
    fun putFile(uri: Uri): UploadTask = putFile(uri, null)

    /**
     * The metadata argument is ignored, so no content type is stored with the file, whereas Cloud
     * Storage for Firebase saves the given metadata with the uploaded object.
     */
    fun putFile(uri: Uri, metadata: StorageMetadata?): UploadTask {
        val task = UploadTask()
        task.settle {
            try {
                val target = file()
                target.parentFile?.mkdirs()
                open(uri).use { input -> target.outputStream().use { input.copyTo(it) } }
            } catch (e: Exception) {
                throw StorageException(StorageException.ERROR_UNKNOWN, "An unknown error occurred: ${e.message}")
            }
            UploadTask.TaskSnapshot(this)
        }
        return task
    }

    val downloadUrl: Task<Uri>
        get() = Task<Uri>().settle { Uri.fromFile(existingFile()) }

    fun delete(): Task<Void> = Task<Void>().settle {
        existingFile().delete()
        null
    }

    private fun file() = File(storageRoot(), segments.joinToString(File.separator))

    private fun existingFile(): File = file().takeIf { segments.isNotEmpty() && it.isFile }
        ?: throw StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location.")

    private fun open(uri: Uri) =
        application()?.contentResolver?.openInputStream(uri)
            ?: if (uri.scheme == "file") FileInputStream(uri.path!!) else throw FileNotFoundException(uri.toString())
}

class UploadTask internal constructor() : Task<UploadTask.TaskSnapshot>() {
    /**
     * This snapshot carries only the reference, unlike the library's UploadTask.TaskSnapshot,
     * which also reports bytes transferred, total byte count and the object's metadata.
     */
    class TaskSnapshot internal constructor(val storage: StorageReference)
}

/**
 * This class keeps only a content type, while the library's StorageMetadata also holds custom
 * metadata, cache control and other object fields.
 */
class StorageMetadata private constructor(val contentType: String?) {
    class Builder {
        private var contentType: String? = null

        fun setContentType(contentType: String?): Builder = apply { this.contentType = contentType }

        fun build(): StorageMetadata = StorageMetadata(contentType)
    }
}

class StorageException(val errorCode: Int, message: String) : Exception(message) {
    companion object {
        const val ERROR_UNKNOWN = -13000
        const val ERROR_OBJECT_NOT_FOUND = -13010
    }
}

private fun storageRoot(): File =
    File(System.getProperty("narrenradar.storage.dir") ?: File(System.getProperty("java.io.tmpdir"), "narrenradar-storage").path)

private fun application(): Context? =
    Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
