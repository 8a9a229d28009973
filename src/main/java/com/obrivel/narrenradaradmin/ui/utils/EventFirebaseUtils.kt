/*
 * Reads and writes club events and each user's away dates in the Firebase Realtime Database under
 * the events node, uploads event files to Firebase Storage, and sends sponsor order emails through
 * a backend. Creating or updating an event runs in two phases. First every picked file URI is
 * paired with a storage folder and all of them are uploaded. Only after every upload has answered
 * is one field map built, with each upload's download URL and detected type attached, and written
 * to the database. Reads go the other way: one-shot listeners fetch snapshots, and parseEventData
 * and its helpers turn them into Event objects, filling defaults and dropping items that cannot be
 * parsed. Asynchronous results reach callers only through onSuccess and onError callbacks, and
 * many paths use the signed-in user's id from FirebaseUtils as a key or owner.
 */
package com.obrivel.narrenradaradmin.ui.utils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.obrivel.narrenradaradmin.ui.client.RetrofitClient
import com.obrivel.narrenradaradmin.ui.request.SponsorEmailRequest
import com.obrivel.narrenradaradmin.ui.screens.user.event.DocumentItem
import com.obrivel.narrenradaradmin.ui.screens.user.event.LocationItem
import com.obrivel.narrenradaradmin.ui.screens.user.event.ToiletItem
import com.obrivel.narrenradaradmin.ui.screens.user.models.AwayDates
import com.obrivel.narrenradaradmin.ui.screens.user.models.Event
import com.obrivel.narrenradaradmin.ui.screens.user.models.EventDocument
import com.obrivel.narrenradaradmin.ui.screens.user.models.EventLocation
import com.obrivel.narrenradaradmin.ui.screens.user.models.EventToilet
import com.obrivel.narrenradaradmin.ui.screens.user.models.FileData
import java.util.Date
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no state of its own. Each method fetches the default FirebaseDatabase or FirebaseStorage
 * instance when called, and reads the current user at call time, so results depend on who is
 * signed in at that moment.
 */
object EventFirebaseUtils {
    /**
     * Removes only the signed-in user's entry under the event's awayDates node; other users'
     * entries and the event itself stay. Removing a path that holds nothing still completes
     * successfully in the Realtime Database, so onSuccess does not prove that an entry existed.
     */
    fun deleteAwayDates(
        eventId: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        val database = FirebaseDatabase.getInstance()

        // The path events/<eventId>/awayDates/<user id> is the one saveAwayDates and getAwayDates
        // use too, so each user has at most one away-dates entry per event.
        database.reference
            .child("events")
            .child(eventId)
            .child("awayDates")
            .child(FirebaseUtils.currentUserId.toString())
            .removeValue()
            .addOnSuccessListener { onSuccess() }
            .addOnFailureListener { e -> onError(e.message ?: "Delete failed") }
    }
    /**
     * Stores one away-dates entry per user under the event. setValue replaces the whole entry:
     * fields given null, such as an unset departure or return time, and bus-time lists not written
     * in this call are removed.
     */
    fun saveAwayDates(
        isPublish: Boolean = false,
        postcode: String = "",
        description: String = "",
        ort: String = "",
        eventId: String,
        departureType: String,
        departureTime: Pair<Int, Int>?,
        departureBusTimes: List<Pair<Int, Int>> = emptyList(),
        returnType: String,
        returnTime: Pair<Int, Int>?,
        returnBusTimes: List<Pair<Int, Int>> = emptyList(),
        anmerkungen: String = "",
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // createdAt below is ServerValue.TIMESTAMP, which the server replaces with its own time in
        // milliseconds. Because setValue rewrites the whole entry, createdAt moves to the time of
        // the latest save rather than keeping the first one.
        val database = FirebaseDatabase.getInstance()

        // Helper function to format time to HH:mm
        fun formatTime(time: Pair<Int, Int>?): String? {
            // Both parts are padded to two digits, so (9, 5) becomes "09:05"; values are not
            // checked against any range.
            return time?.let { "%02d:%02d".format(it.first, it.second) }
        }

        // Create the away dates data map
        val awayDatesData = hashMapOf(
            "departureType" to departureType,
            "departureTime" to formatTime(departureTime),
            "returnType" to returnType,
            "postcode" to postcode,
            "ort" to ort,
            "description" to description,
            "anmerkungen" to anmerkungen,
            "isPublish" to isPublish,
            "returnTime" to formatTime(returnTime),
            "createdAt" to ServerValue.TIMESTAMP
        )

        // Add bus times if they exist (convert to formatted strings)
        if (departureType == "Bus" && departureBusTimes.isNotEmpty()) {
            // Stored only when the type is exactly "Bus", compared case-sensitively, and the list
            // is not empty. For any other type a passed list is ignored. [(7, 0), (7, 30)] is
            // stored as ["07:00", "07:30"], which the database keeps as children 0 and 1.
            awayDatesData["departureBusTimes"] = departureBusTimes.map { time ->
                "%02d:%02d".format(time.first, time.second)
            }
        }

        // Checked on returnType on its own, so one leg can be a bus leg while the other is not.
        if (returnType == "Bus" && returnBusTimes.isNotEmpty()) {
            awayDatesData["returnBusTimes"] = returnBusTimes.map { time ->
                "%02d:%02d".format(time.first, time.second)
            }
        }

        // Save to Firebase
        database.reference
            .child("events")
            .child(eventId)
            .child("awayDates")
            .child(FirebaseUtils.currentUserId.toString())
            .setValue(awayDatesData)
            .addOnSuccessListener {
                onSuccess()
            }
            .addOnFailureListener { error ->
                Log.e("SaveAwayDates", "Error saving away dates", error)
                onError(error.message ?: "Failed to save away dates")
            }
    }
    /**
     * Reads the entry once through a single-value listener, so later changes are not delivered. A
     * missing entry and an entry that parseAwayDatesData rejects both end in onError, each with
     * its own message.
     */
    fun getAwayDates(
        eventId: String,
        onSuccess: (AwayDates) -> Unit,
        onError: (String) -> Unit
    ) {
        val database = FirebaseDatabase.getInstance()
        database.reference
            .child("events")
            .child(eventId)
            .child("awayDates")
            .child(FirebaseUtils.currentUserId.toString())
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // exists() is false both when nothing was ever saved and after deleteAwayDates
                    // has removed the entry.
                    if (dataSnapshot.exists()) {
                        val awayDates = parseAwayDatesData(dataSnapshot)
                        if (awayDates != null) {
                            onSuccess(awayDates)
                        } else {
                            onError("Failed to parse away dates data")
                        }
                    } else {
                        onError("No away dates found for this user")
                    }
                }

                // Called instead of onDataChange when the read is refused or fails, for example by
                // database rules; only the error message is passed on.
                override fun onCancelled(databaseError: DatabaseError) {
                    onError(databaseError.message)
                }
            })
    }
    /**
     * Missing types read as "Nicht angegeben" and missing texts as "". An empty bus-time list
     * becomes null, so callers can test for "no bus times" with null. A field of the wrong type
     * throws, and the entry is then reported as a parse failure.
     */
    fun parseAwayDatesData(snapshot: DataSnapshot): AwayDates? {
        return try {
            val departureType =
                snapshot.child("departureType").getValue(String::class.java) ?: "Nicht angegeben"
            // Times come back as the stored "HH:mm" text, or null when the leg had no time saved.
            val departureTime = snapshot.child("departureTime").getValue(String::class.java)

            val returnType =
                snapshot.child("returnType").getValue(String::class.java) ?: "Nicht angegeben"
            val returnTime = snapshot.child("returnTime").getValue(String::class.java)

            val postcode = snapshot.child("postcode").getValue(String::class.java) ?: ""
            val ort = snapshot.child("ort").getValue(String::class.java) ?: ""
            val description = snapshot.child("description").getValue(String::class.java) ?: ""
            val anmerkungen = snapshot.child("anmerkungen").getValue(String::class.java) ?: ""
            val isPublish =
                snapshot.child("isPublish").getValue(Boolean::class.java) ?: false

            // Reads 0 when absent. Once written through saveAwayDates, it holds the server's
            // millisecond time of the last save.
            val createdAt = snapshot.child("createdAt").getValue(Long::class.java) ?: 0L

            // Parse departure bus times
            val departureBusTimes = mutableListOf<String>()
            val departureBusTimesSnapshot = snapshot.child("departureBusTimes")
            if (departureBusTimesSnapshot.exists()) {
                // Children are visited in key order, and the database sorts index keys
                // numerically, so a list stored as 0, 1, 2 comes back in its saved order.
                departureBusTimesSnapshot.children.forEach { timeSnapshot ->
                    timeSnapshot.getValue(String::class.java)?.let {
                        departureBusTimes.add(it)
                    }
                }
            }

            // Parse return bus times
            val returnBusTimes = mutableListOf<String>()
            val returnBusTimesSnapshot = snapshot.child("returnBusTimes")
            if (returnBusTimesSnapshot.exists()) {
                returnBusTimesSnapshot.children.forEach { timeSnapshot ->
                    timeSnapshot.getValue(String::class.java)?.let {
                        returnBusTimes.add(it)
                    }
                }
            }

            AwayDates(
                departureType = departureType,
                departureTime = departureTime,
                departureBusTimes = departureBusTimes.ifEmpty { null },
                returnType = returnType,
                returnTime = returnTime,
                returnBusTimes = returnBusTimes.ifEmpty { null },
                postcode = postcode,
                ort = ort,
                description = description,
                anmerkungen = anmerkungen,
                isPublish = isPublish,
                createdAt = createdAt,
            )
        } catch (e: Exception) {
            Log.e("ParseAwayDatesData", "Error parsing away dates data", e)
            null
        }
    }
    /**
     * Deletes an event only after a fresh read shows it exists, belongs to the signed-in user and
     * is flagged as a dummy event. The whole node is removed, including any awayDates under it.
     */
    fun deleteDummyEvent(
        eventId: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // Checked before any read, so a call without a user ends in onError without touching the
        // database.
        val currentUserId = FirebaseUtils.currentUserId
        if (currentUserId == null) {
            onError("User not authenticated")
            return
        }
        val eventRef = FirebaseDatabase.getInstance()
            .reference
            .child("events")
            .child(eventId)

        // Double-check: verify it's a dummy event before deleting
        eventRef.get()
            .addOnSuccessListener { snapshot ->
                val clubId = snapshot.child("clubId").getValue(String::class.java)
                // An absent flag counts as false. Events written by createEventInFirebase never
                // set dummyEvent, so they can never be removed here.
                val isDummyEvent = snapshot.child("dummyEvent").getValue(Boolean::class.java) ?: false

                // The order of the checks matters. A missing node also has a null clubId, which
                // would otherwise be reported as a permission error, so existence is tested first.
                // Ownership comes next, and the dummy flag last.
                when {
                    !snapshot.exists() -> {
                        onError("Event not found")
                    }
                    clubId != currentUserId -> {
                        onError("Not authorized to delete this event")
                    }
                    !isDummyEvent -> {
                        onError("Can only delete dummy events")
                    }
                    else -> {
                        // It's actually a dummy event, safe to delete
                        eventRef.removeValue()
                            .addOnSuccessListener {
                                onSuccess()
                            }
                            .addOnFailureListener { e ->
                                onError(e.message ?: "Failed to delete event")
                            }
                    }
                }
            }
            .addOnFailureListener { e ->
                onError(e.message ?: "Failed to verify event")
            }
    }
    /**
     * Writes a minimal event marked dummyEvent = true and owned by the signed-in user. It has no
     * createdAt, so the list readers, which sort newest first, place it after every event that has
     * one.
     */
    fun addSimpleDummyEvent(
        plz: String,
        ort: String,
        name: String,
        eventDate: Long,
        description: String,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit
    ) {
        val eventsRef = FirebaseDatabase.getInstance()
            .reference
            .child("events")

        // Generate a unique key in the "events" node
        val eventKey = eventsRef.push().key
        // push().key is generated on the device without a round trip to the server; a null key is
        // still reported through onError, and nothing is written.
        if (eventKey == null) {
            onError("Could not create event key")
            return
        }

        // With no user signed in, !! throws a NullPointerException out of this call instead of
        // going through onError. No data has been written at that point.
        val clubId = FirebaseUtils.currentUserId!!
        // Build the minimal data map
        val data = mapOf(
            "id" to eventKey,
            "eventDate" to eventDate,
            "plz" to plz,
            "ort" to ort,
            "name" to name,
            "clubId" to clubId,
            "description" to description,
            "dummyEvent" to true,
        )

        // The key is stored twice, as the node name and as the id field, and is handed to
        // onSuccess only after the write has succeeded.
        eventsRef.child(eventKey)
            .setValue(data)
            .addOnSuccessListener {
                onSuccess(eventKey)
            }
            .addOnFailureListener { e ->
                onError(e.message ?: "Failed to save event")
            }
    }
    /**
     * Follows the same read-then-check sequence as deleteDummyEvent: the same three checks in the
     * same order, and a missing dummyEvent flag also counts as false.
     */
    fun updateSimpleDummyEvent(
        eventId: String,
        plz: String,
        ort: String,
        name: String,
        eventDate: Long,
        description: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        val currentUserId = FirebaseUtils.currentUserId
        if (currentUserId == null) {
            onError("User not authenticated")
            return
        }

        val eventRef = FirebaseDatabase.getInstance()
            .reference
            .child("events")
            .child(eventId)

        // First verify the event exists and belongs to the current user
        eventRef.get()
            .addOnSuccessListener { snapshot ->
                val clubId = snapshot.child("clubId").getValue(String::class.java)
                val isDummyEvent = snapshot.child("dummyEvent").getValue(Boolean::class.java) ?: false

                when {
                    !snapshot.exists() -> {
                        onError("Event not found")
                    }
                    clubId != currentUserId -> {
                        onError("Not authorized to update this event")
                    }
                    !isDummyEvent -> {
                        onError("Can only update dummy events")
                    }
                    else -> {
                        // User owns the dummy event, proceed with update
                        val updateData = mapOf(
                            "eventDate" to eventDate,
                            "plz" to plz,
                            "ort" to ort,
                            "name" to name,
                            "description" to description
                        )

                        // updateChildren writes only these five fields. id, clubId and dummyEvent
                        // stay as stored, so this call cannot change the owner or clear the dummy
                        // flag.
                        eventRef.updateChildren(updateData)
                            .addOnSuccessListener {
                                onSuccess()
                            }
                            .addOnFailureListener { e ->
                                onError(e.message ?: "Failed to update event")
                            }
                    }
                }
            }
            .addOnFailureListener { e ->
                onError(e.message ?: "Failed to verify event")
            }
    }
    /**
     * Uploads every picked file first and writes the event only after all uploads have answered. A
     * slow upload therefore delays the database write, and a failed upload only leaves that file
     * out of the stored event.
     */
    fun createEventInFirebase(
        sponsorLink: String,
        eventLocation: String,
        eventLatitude: Double?,
        eventLongitude: Double?,
        eventName: String,
        entryTime: String?,
        eventDescription: String,
        clubName: String,
        eventDate: Long?,
        eventImage: Uri?,
        startTime: String?,
        endTime: String?,
        lineUpFile: Uri?,
        groundPlanFile: Uri?,
        locations: List<LocationItem>,
        documents: List<DocumentItem>,
        hasSponsoring: Boolean,
        sponsorLogo: Uri?,
        sponsorPackage: String,
        context: Context,
        toilets: List<ToiletItem> = emptyList(),
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        val database = FirebaseDatabase.getInstance()
        val storage = FirebaseStorage.getInstance()

        // This catch covers only errors raised while collecting the files and starting the
        // uploads. Anything thrown later, inside the upload callback, is handled by the inner
        // catch.
        try {
            // Collect all files to upload
            val filesToUpload = mutableListOf<Pair<Uri?, String>>()

            // Each URI is paired with the storage folder it is uploaded to, and null URIs are
            // never added. The sponsor logo is uploaded only when hasSponsoring is true, so a logo
            // picked while sponsoring is off is ignored.
            eventImage?.let { filesToUpload.add(it to "event_images") }
            lineUpFile?.let { filesToUpload.add(it to "lineups") }
            groundPlanFile?.let { filesToUpload.add(it to "groundplans") }
            if (hasSponsoring) {
                sponsorLogo?.let { filesToUpload.add(it to "sponsors") }
            }
            // Every location, document and toilet contributes its file under its own folder; items
            // without a file add nothing.
            locations.forEach { location ->
                location.flyer?.let { filesToUpload.add(it to "flyers") }
            }
            documents.forEach { document ->
                document.file?.let { filesToUpload.add(it to "documents") }
            }
            toilets.forEach { toilet ->
                toilet.file?.let { filesToUpload.add(it to "toilet_files") }
            }
            // Upload all files
            uploadMultipleFiles(filesToUpload, storage, context) { uploadResults ->
                try {
                    // If no user is signed in, !! throws here, after the files are already
                    // uploaded. The inner catch turns that into onError.
                    val clubId = FirebaseUtils.currentUserId!!
                    // Process uploaded files and create event data
                    processEventWithUploadedFiles(
                        sponsorLink = sponsorLink,
                        entryTime = entryTime,
                        eventLocation = eventLocation,
                        eventLatitude = eventLatitude,
                        eventLongitude = eventLongitude,
                        clubId = clubId,
                        eventName = eventName,
                        clubName = clubName,
                        eventDescription = eventDescription,
                        eventDate = eventDate,
                        startTime = startTime,
                        endTime = endTime,
                        locations = locations,
                        documents = documents,
                        toilets = toilets,
                        hasSponsoring = hasSponsoring,
                        sponsorLogo = sponsorLogo,
                        sponsorPackage = sponsorPackage,
                        eventImage = eventImage,
                        lineUpFile = lineUpFile,
                        groundPlanFile = groundPlanFile,
                        uploadResults = uploadResults,
                        database = database,
                        onSuccess = onSuccess,
                        onError = onError
                    )
                } catch (e: Exception) {
                    Log.e("CreateEvent", "Error processing event data", e)
                    onError(e.message ?: "Error processing event data")
                }
            }
        } catch (e: Exception) {
            Log.e("CreateEvent", "Error creating event", e)
            onError(e.message ?: "Unknown error")
        }
    }
    /**
     * Classifies a picked file as "pdf", "image" or "unknown" for the stored type field. The
     * display name's extension is checked first, ignoring case, so "Plan.PDF" gives "pdf". The
     * content resolver's MIME type is consulted only when the name has none of the listed
     * extensions or is empty.
     */
    private fun getFileType(uri: Uri, context: Context): String {
        val fileName = getFileName(uri, context)

        // Check file extension first
        if (fileName.endsWith(".pdf", true)) return "pdf"
        if (fileName.endsWith(".jpg", true) || fileName.endsWith(".jpeg", true) ||
            fileName.endsWith(".png", true) || fileName.endsWith(".gif", true) ||
            fileName.endsWith(".webp", true)) return "image"

        // Fallback to MIME type
        val mimeType = context.contentResolver.getType(uri)
        return when {
            // Any MIME type containing "pdf" counts as pdf, and any "image/…" type such as
            // "image/jpeg" counts as image. A null MIME type fails both tests and gives "unknown".
            mimeType == "application/pdf" || mimeType?.contains("pdf", true) == true -> "pdf"
            mimeType?.startsWith("image/") == true -> "image"
            else -> "unknown"
        }
    }
    /**
     * Returns the provider's display name for the URI, or "" when the query gives no cursor, no
     * first row or no DISPLAY_NAME column. use closes the cursor on every path.
     */
    private fun getFileName(uri: Uri, context: Context): String {
        var fileName = ""
        val cursor = context.contentResolver.query(uri, null, null, null, null)
        cursor?.use {
            if (it.moveToFirst()) {
                val columnIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (columnIndex != -1) {
                    fileName = it.getString(columnIndex) ?: ""
                }
            }
        }
        return fileName
    }
    /**
     * Starts all uploads at once and counts answers. onComplete runs when the count reaches the
     * list size, and a failed upload counts without adding an entry. With three files of which one
     * fails, the counter goes 1, 2, 3 and onComplete receives two entries. Listeners added to Play
     * services tasks without an executor run on the main thread, so the counter and the map are
     * not changed concurrently.
     */
    private fun uploadMultipleFiles(
        filesToUpload: List<Pair<Uri?, String>>,
        storage: FirebaseStorage,
        context: Context, // Need context to get file info
        onComplete: (Map<Uri, Pair<String, String>>) -> Unit // Map<Uri, Pair<URL, Type>>
    ) {
        // An empty list completes at once and synchronously, so callers still reach their database
        // write when no files were picked.
        if (filesToUpload.isEmpty()) {
            onComplete(emptyMap())
            return
        }

        val uploadResults = mutableMapOf<Uri, Pair<String, String>>() // Map<Original URI, Pair<Download URL, File Type>>
        var completedUploads = 0
        val totalUploads = filesToUpload.size

        filesToUpload.forEach { (uri, folder) ->
            if (uri != null) {
                // Determine file type
                val fileType = getFileType(uri, context)

                uploadSingleFile(uri, folder, storage) { downloadUrl ->
                    if (downloadUrl != null) {
                        // Keyed by the local URI, which is how both process methods look results
                        // up again. If the same URI is listed twice, both uploads run and the
                        // later answer replaces the earlier entry.
                        uploadResults[uri] = Pair(downloadUrl, fileType) // Store both URL and Type
                    }

                    completedUploads++
                    if (completedUploads == totalUploads) {
                        onComplete(uploadResults)
                    }
                }
            } else {
                // A null URI counts as answered at once. The callers in this object add only
                // non-null URIs, so they never reach this branch.
                completedUploads++
                if (completedUploads == totalUploads) {
                    onComplete(uploadResults)
                }
            }
        }
    }
    /**
     * Stores the file as folder/<random UUID> with no extension, so the stored name never holds
     * the original file name. It then asks for the download URL. onComplete gets that URL as text,
     * or null when either the upload or the URL request fails.
     */
    private fun uploadSingleFile(
        uri: Uri,
        folder: String,
        storage: FirebaseStorage,
        onComplete: (String?) -> Unit
    ) {
        val filename = UUID.randomUUID().toString()
        val ref = storage.reference.child("$folder/$filename")

        // The download URL is requested only after putFile has succeeded, because the object must
        // exist before a URL for it can be issued.
        ref.putFile(uri)
            .addOnSuccessListener { task ->
                ref.downloadUrl
                    .addOnSuccessListener { uri -> onComplete(uri.toString()) }
                    .addOnFailureListener { e ->
                        Log.e("FileUpload", "Error getting download URL for $folder", e)
                        onComplete(null)
                    }
            }
            .addOnFailureListener { e ->
                Log.e("FileUpload", "Error uploading file to $folder", e)
                onComplete(null)
            }
    }
    /**
     * Builds the complete event map from the form data and the upload results, then writes it
     * under a new push key. A file missing from uploadResults becomes null and is not stored.
     * Documents are kept only when their file uploaded, whatever their name. sponsorPackage is
     * stored only when sponsoring is on and the package text is not blank.
     */
    private fun processEventWithUploadedFiles(
        sponsorLink: String,
        entryTime: String?,
        eventLocation: String,
        eventLatitude: Double?,
        eventLongitude: Double?,
        clubId: String,
        eventName: String,
        clubName: String,
        eventDescription: String,
        eventDate: Long?,
        startTime: String?,
        endTime: String?,
        locations: List<LocationItem>,
        documents: List<DocumentItem>,
        toilets: List<ToiletItem>,
        hasSponsoring: Boolean,
        sponsorPackage: String,
        eventImage: Uri?,
        lineUpFile: Uri?,
        groundPlanFile: Uri?,
        sponsorLogo: Uri?,
        uploadResults: Map<Uri, Pair<String, String>>,
        database: FirebaseDatabase,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // Get uploaded file data (URL and Type)
        val eventImageData = eventImage?.let { uploadResults[it] }
        val lineUpData = lineUpFile?.let { uploadResults[it] }
        val groundPlanData = groundPlanFile?.let { uploadResults[it] }
        // The logo is looked up only when sponsoring is on, matching the upload step in
        // createEventInFirebase.
        val sponsorLogoData = if (hasSponsoring) sponsorLogo?.let { uploadResults[it] } else null

        // Process locations with file URLs and types
        val processedLocations = locations.mapNotNull { location ->
            if (location.name.isNotBlank()) {
                // Locations with a blank name are dropped. A kept location stores its flyer as a
                // url/type map, or null when it had no flyer or the flyer's upload failed.
                val flyerData = location.flyer?.let { uploadResults[it] }
                mapOf(
                    "name" to location.name,
                    "address" to location.address,
                    "hin" to location.hin,
                    "link" to location.link,
                    "kuenstler" to location.kuenstler,
                    "latitude" to location.latitude,
                    "longitude" to location.longitude,
                    "flyer" to flyerData?.let {
                        mapOf("url" to it.first, "type" to it.second)
                    }
                )
            } else null
        }
        val processedToilets = toilets
            .filter {
                // A toilet is kept when art has visible text or link is non-empty. link is tested
                // with isNotEmpty, so a link of only spaces still keeps the toilet.
                it.art.isNotBlank() || it.link.isNotEmpty()
            }
            .map { toilet ->
                val fileData = toilet.file?.let { uploadResults[it] }
                mapOf(
                    "art" to toilet.art,
                    "hin" to toilet.hin,
                    "address" to toilet.address,
                    "link" to toilet.link,
                    "latitude" to toilet.latitude,
                    "longitude" to toilet.longitude,
                    "file" to fileData?.let {
                        mapOf("url" to it.first, "type" to it.second)
                    }
                )
            }
        // Process documents with file URLs and types
        val processedDocuments = documents.mapNotNull { document ->
            document.file?.let { documentUri ->
                uploadResults[documentUri]?.let { fileData ->
                    mapOf(
                        "name" to document.name,
                        "url" to fileData.first,
                        "type" to fileData.second
                    )
                }
            }
        }

        // Create event data
        val eventData = hashMapOf<String, Any?>(
            "eventLocation" to eventLocation,
            "eventLatitude" to eventLatitude,
            "eventLongitude" to eventLongitude,
            "entryTime" to entryTime,
            "name" to eventName,
            "sponsorLink" to sponsorLink,
            "clubId" to clubId,
            "clubName" to clubName,
            "description" to eventDescription,
            "eventDate" to eventDate,
            "eventImage" to eventImageData?.let {
                // Every file field is stored as a map of url and type, the shape parseFileData
                // reads back. A null value leaves that field out of the new node.
                mapOf("url" to it.first, "type" to it.second)
            },
            "startTime" to startTime,
            "endTime" to endTime,
            "lineUp" to lineUpData?.let {
                mapOf("url" to it.first, "type" to it.second)
            },
            "groundPlan" to groundPlanData?.let {
                mapOf("url" to it.first, "type" to it.second)
            },
            "locations" to processedLocations,
            "toilets" to processedToilets,
            "documents" to processedDocuments,
            "hasSponsoring" to hasSponsoring,
            "sponsorLogo" to sponsorLogoData?.let {
                mapOf("url" to it.first, "type" to it.second)
            },
            "sponsorPackage" to if (hasSponsoring && sponsorPackage.isNotBlank()) sponsorPackage else null,
            "createdAt" to ServerValue.TIMESTAMP
        )

        // Generate a specific key and set the value with it
        val eventsRef = database.reference.child("events")
        // push() only creates a chronologically ordered key on the device; nothing is stored until
        // setValue. child(eventKey) points to the same location as newEventRef.
        val newEventRef = eventsRef.push()
        val eventKey = newEventRef.key
        // setValue writes the whole new node at once. createdAt becomes the server's time in
        // milliseconds, which the list readers sort on.
        if (eventKey != null) {
            database.reference
                .child("events")
                .child(eventKey)
                .setValue(eventData)
                .addOnSuccessListener { onSuccess() }
                .addOnFailureListener { e ->
                    Log.e("CreateEvent", "Error saving event data", e)
                    onError(e.message ?: "Failed to save event data")
                }
        } else{
            onError("Could not generate event key")
        }

    }
    /**
     * Asks the server only for events whose clubId equals the given id, then filters again on the
     * client. Events that fail to parse, have a blank name or carry another clubId are skipped.
     */
    fun getEventsByClubId(
        clubId: String,
        onSuccess: (List<Event>) -> Unit,
        onError: (String) -> Unit
    ) {
        val database = FirebaseDatabase.getInstance()

        database.reference
            .child("events")
            .orderByChild("clubId")
            .equalTo(clubId)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val events = mutableListOf<Event>()

                    dataSnapshot.children.forEach { sn ->
                        parseEventData(sn, sn.key.toString())?.let { event ->
                            if (event.name.isNotBlank() && event.clubId == clubId)
                                events.add(event)
                        }
                    }

                    // Newest first by createdAt; events without one read as 0 and go last. For
                    // example, values 300, 0 and 500 come out as 500, 300, 0. sortByDescending is
                    // stable, so equal values keep the database's key order.
                    events.sortByDescending { it.createdAt }
                    onSuccess(events)
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    onError(databaseError.message)
                }
            })
    }
    /**
     * Uses the FirebaseAuth user's uid as the club id. A missing or blank uid ends in onError
     * before any query runs.
     */
    fun getMyClubEvents(
        onSuccess: (List<Event>) -> Unit,
        onError: (String) -> Unit
    ) {
        val uid = FirebaseAuth.getInstance().currentUser?.uid
        if (uid.isNullOrBlank()) {
            onError("User not signed in")
            return
        }
        getEventsByClubId(uid, onSuccess, onError)
    }
    /**
     * Downloads the whole events node and keeps every non-dummy event plus the signed-in user's
     * own dummy events, so other clubs' dummy events stay hidden. Unlike getEventsByClubId, it
     * does not drop events with a blank name.
     */
    fun getFilteredEvents(
        onSuccess:   (List<Event>) -> Unit,
        onError: (String)       -> Unit
    ) {
        val userId = FirebaseUtils.currentUserId
        if (userId == null) {
            onError("User not authenticated")
            return
        }

        val database = FirebaseDatabase.getInstance()

        database.reference
            .child("events")
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val events = mutableListOf<Event>()
                    // Events that parseEventData rejects are skipped here without telling the
                    // caller; they are only logged inside the parser.
                    dataSnapshot.children.forEach { snap ->
                        parseEventData(snap, snap.key.toString())?.let { event ->
                            // include only non-dummy events OR events created by this user
                            if (!event.dummyEvent || event.clubId == userId) {
                                events.add(event)
                            }
                        }
                    }

                    events.sortByDescending { it.createdAt }
                    onSuccess(events)
                }

                override fun onCancelled(databaseError: DatabaseError) = onError(databaseError.message)
            })
    }
    /**
     * Returns every event that parses, of any club and whether dummy or not, with no user check.
     */
    fun getAllEvents(
        onSuccess: (List<Event>) -> Unit,
        onError: (String) -> Unit
    ) {
        val database = FirebaseDatabase.getInstance()

        database.reference
            .child("events")
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val events = mutableListOf<Event>()

                    dataSnapshot.children.forEach { sn ->
                        parseEventData(sn, sn.key.toString())?.let { ev ->
                            events.add(ev)
                        }
                    }

                    // Newest first
                    events.sortByDescending { it.createdAt }
                    onSuccess(events)
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    onError(databaseError.message)
                }
            })
    }
    /**
     * Turns one event node into an Event. Top-level fields fall back to "", false or 0 where Event
     * needs a value, and stay null otherwise. A wrong-typed top-level field or toilet field throws
     * and drops the whole event as null. A bad location or document is caught by its own helper,
     * and only that item is lost.
     */
    fun parseEventData(snapshot: DataSnapshot, eventId: String): Event? {
        return try {
            val name                = snapshot.child("name").getValue(String::class.java) ?: ""
            val clubId              = snapshot.child("clubId").getValue(String::class.java) ?: ""
            val clubName            = snapshot.child("clubName").getValue(String::class.java)
            val eventLocation       = snapshot.child("eventLocation").getValue(String::class.java)
            val eventLatitude       = snapshot.child("eventLatitude").getValue(Double::class.java)
            val eventLongitude      = snapshot.child("eventLongitude").getValue(Double::class.java)
            val description         = snapshot.child("description").getValue(String::class.java) ?: ""
            // eventDate is the stored millisecond Long. plz and ort are written only by the
            // dummy-event methods, while full events carry eventLocation and coordinates instead.
            val eventDate           = snapshot.child("eventDate").getValue(Long::class.java)
            val startTime           = snapshot.child("startTime").getValue(String::class.java)
            val entryTime           = snapshot.child("entryTime").getValue(String::class.java)
            val endTime             = snapshot.child("endTime").getValue(String::class.java)
            val ort                 = snapshot.child("ort").getValue(String::class.java)
            val plz                 = snapshot.child("plz").getValue(String::class.java)
            val hasSponsoring       = snapshot.child("hasSponsoring").getValue(Boolean::class.java) ?: false
            val dummyEvent          = snapshot.child("dummyEvent").getValue(Boolean::class.java) ?: false
            val sponsorPackage      = snapshot.child("sponsorPackage").getValue(String::class.java)
            val sponsorLink         = snapshot.child("sponsorLink").getValue(String::class.java)
            // createdAt is 0 for events written without one, such as dummy events. updatedAt,
            // written by updates, is not read.
            val createdAt           = snapshot.child("createdAt").getValue(Long::class.java) ?: 0L

            // --- inline parse of top-level files ---
            val eventImage: FileData? = parseFileData(snapshot.child("eventImage"))
            val lineUp: FileData?     = parseFileData(snapshot.child("lineUp"))
            val groundPlan: FileData? = parseFileData(snapshot.child("groundPlan"))
            val sponsorLogo: FileData?= parseFileData(snapshot.child("sponsorLogo"))

            // --- inline parse of locations list ---
            val locations = mutableListOf<EventLocation>()
            // Children are visited in key order, so the list order written by the create and
            // update methods is kept. A location its helper rejects is left out without failing
            // the event.
            snapshot.child("locations").children.forEach { ls ->
                parseLocationData(ls)?.let(locations::add)
            }

            // --- inline parse of toilets list (simple, non-helper) ---
            val toilets = mutableListOf<EventToilet>()
            // Missing toilet texts default to "" and missing coordinates to 0.0.
            snapshot.child("toilets").children.forEach { ts ->
                toilets.add(
                    EventToilet(
                        art = ts.child("art").getValue(String::class.java) ?: "",
                        hin = ts.child("hin").getValue(String::class.java) ?: "",
                        address = ts.child("address").getValue(String::class.java) ?: "",
                        link = ts.child("link").getValue(String::class.java) ?: "",
                        latitude = ts.child("latitude").getValue(Double::class.java) ?: 0.0,
                        longitude = ts.child("longitude").getValue(Double::class.java) ?: 0.0,
                        file = parseFileData(ts.child("file"))
                    )
                )
            }

            // --- inline parse of documents list ---
            val documents = mutableListOf<EventDocument>()
            snapshot.child("documents").children.forEach { ds ->
                parseDocumentData(ds)?.let(documents::add)
            }

            // hasAwayDate depends on who is signed in when the snapshot is parsed, and is false
            // with no user. It can be read here because the event snapshot includes the awayDates
            // subtree that saveAwayDates writes.
            val hasAwayDate = FirebaseUtils.currentUserId?.let { uid ->
                snapshot.child("awayDates")
                    .child(uid)
                    .exists()
            } ?: false

            Event(
                id              = eventId,
                clubId          = clubId,
                clubName        = clubName,
                eventLocation   = eventLocation,
                eventLatitude   = eventLatitude,
                eventLongitude  = eventLongitude,
                name            = name,
                description     = description,
                eventDate       = eventDate,
                startTime       = startTime,
                entryTime       = entryTime,
                endTime         = endTime,
                ort             = ort,
                plz             = plz,
                eventImage      = eventImage,
                lineUp          = lineUp,
                groundPlan      = groundPlan,
                locations       = locations,
                toilets       = toilets,
                documents       = documents,
                hasSponsoring   = hasSponsoring,
                dummyEvent      = dummyEvent,
                sponsorLogo     = sponsorLogo,
                sponsorPackage  = sponsorPackage,
                sponsorLink     = sponsorLink,
                createdAt       = createdAt,
                hasAwayDate = hasAwayDate,
            )

        } catch (e: Exception) {
            Log.e("ParseEventData", "Error parsing event data for ID: $eventId", e)
            null
        }
    }
    /**
     * Reads a url/type map as written by the create and update methods. An absent node, or one
     * missing either value, gives null, and a conversion error is logged and also gives null.
     */
    private fun parseFileData(snapshot: DataSnapshot): FileData? {
        return try {
            val url = snapshot.child("url").getValue(String::class.java)
            val type = snapshot.child("type").getValue(String::class.java)

            if (url != null && type != null) {
                FileData(url, type)
            } else null
        } catch (e: Exception) {
            Log.e("ParseFileData", "Error parsing file data", e)
            null
        }
    }
    /**
     * Missing texts become "" and missing coordinates 0.0, so a location saved without coordinates
     * reads as lying at 0, 0.
     */
    private fun parseLocationData(snapshot: DataSnapshot): EventLocation? {
        return try {
            val name = snapshot.child("name").getValue(String::class.java) ?: ""
            val address = snapshot.child("address").getValue(String::class.java) ?: ""
            val hin = snapshot.child("hin").getValue(String::class.java) ?: ""
            val link = snapshot.child("link").getValue(String::class.java) ?: ""
            val kuenstler = snapshot.child("kuenstler").getValue(String::class.java) ?: ""
            val latitude = snapshot.child("latitude").getValue(Double::class.java) ?: 0.0
            val longitude = snapshot.child("longitude").getValue(Double::class.java) ?: 0.0
            val flyer = parseFileData(snapshot.child("flyer"))

            // Passed by position and in a different order from the reads above, so this line
            // relies on EventLocation's constructor taking name, hin, address, latitude,
            // longitude, link, kuenstler and flyer in exactly this order.
            EventLocation(name, hin, address, latitude, longitude, link, kuenstler, flyer)
        } catch (e: Exception) {
            Log.e("ParseLocationData", "Error parsing location data", e)
            null
        }
    }
    /**
     * A document without url or type is dropped from the event; the name is not required.
     */
    private fun parseDocumentData(snapshot: DataSnapshot): EventDocument? {
        return try {
            val url = snapshot.child("url").getValue(String::class.java)
            val type = snapshot.child("type").getValue(String::class.java)
            val name = snapshot.child("name").getValue(String::class.java)

            if (url != null && type != null) {
                // Passed by position as url, name and type, so this relies on EventDocument's
                // constructor order.
                EventDocument(url,name.toString(), type)
            } else null
        } catch (e: Exception) {
            Log.e("ParseDocumentData", "Error parsing document data", e)
            null
        }
    }
    /**
     * Works in the same two phases as createEventInFirebase, but only newly picked files are
     * uploaded. Each file slot also brings the URL already stored, which
     * processEventUpdateWithUploadedFiles uses when no new file was picked. The result is merged
     * into the existing node rather than replacing it.
     */
    fun updateEventInFirebase(
        sponsorLink: String?,
        eventLocation: String,
        eventLatitude: Double?,
        eventLongitude: Double?,
        eventId: String,
        eventName: String,
        eventDescription: String,
        clubName: String,
        eventDate: Long?,
        eventImage: Uri?,
        existingEventImageUrl: String?,
        startTime: String?,
        endTime: String?,
        entryTime: String?,
        lineUpFile: Uri?,
        existingLineUpUrl: String?,
        groundPlanFile: Uri?,
        existingGroundPlanUrl: String?,
        locations: List<LocationItem>,
        documents: List<DocumentItem>,
        hasSponsoring: Boolean,
        sponsorLogo: Uri?,
        existingSponsorLogoUrl: String?,
        sponsorPackage: String,
        context: Context,
        toilets: List<ToiletItem> = emptyList(),
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        val database = FirebaseDatabase.getInstance()
        val storage = FirebaseStorage.getInstance()

        try {
            // Collect all files to upload (only new files)
            val filesToUpload = mutableListOf<Pair<Uri?, String>>()

            eventImage?.let { filesToUpload.add(it to "event_images") }
            lineUpFile?.let { filesToUpload.add(it to "lineups") }
            groundPlanFile?.let { filesToUpload.add(it to "groundplans") }
            if (hasSponsoring) {
                sponsorLogo?.let { filesToUpload.add(it to "sponsors") }
            }

            locations.forEach { location ->
                location.flyer?.let { filesToUpload.add(it to "flyers") }
            }

            documents.forEach { document ->
                document.file?.let { filesToUpload.add(it to "documents") }
            }
            toilets.forEach { toilet ->
                toilet.file?.let { filesToUpload.add(it to "toilet_files") }
            }

            // Upload all new files
            uploadMultipleFiles(filesToUpload, storage,context) { uploadResults ->
                try {
                    // clubId is written back from the signed-in user instead of being kept from
                    // the stored event. If no user is signed in, !! throws after the uploads and
                    // the inner catch reports it.
                    val clubId = FirebaseUtils.currentUserId!!
                    // Process uploaded files and create event data (with existing URLs as fallback)
                    processEventUpdateWithUploadedFiles(
                        sponsorLink = sponsorLink,
                        eventLocation = eventLocation,
                        eventLatitude = eventLatitude,
                        eventLongitude = eventLongitude,
                        eventId = eventId,
                        clubId = clubId,
                        eventName = eventName,
                        clubName = clubName,
                        eventDescription = eventDescription,
                        eventDate = eventDate,
                        startTime = startTime,
                        endTime = endTime,
                        entryTime = entryTime,
                        locations = locations,
                        documents = documents,
                        toilets = toilets,
                        hasSponsoring = hasSponsoring,
                        sponsorPackage = sponsorPackage,
                        eventImage = eventImage,
                        existingEventImageUrl = existingEventImageUrl,
                        lineUpFile = lineUpFile,
                        existingLineUpUrl = existingLineUpUrl,
                        groundPlanFile = groundPlanFile,
                        existingGroundPlanUrl = existingGroundPlanUrl,
                        sponsorLogo = sponsorLogo,
                        existingSponsorLogoUrl = existingSponsorLogoUrl,
                        uploadResults = uploadResults,
                        database = database,
                        onSuccess = onSuccess,
                        onError = onError
                    )
                } catch (e: Exception) {
                    Log.e("UpdateEvent", "Error processing event update data", e)
                    onError(e.message ?: "Error processing event update data")
                }
            }
        } catch (e: Exception) {
            Log.e("UpdateEvent", "Error updating event", e)
            onError(e.message ?: "Unknown error")
        }
    }
    /**
     * For each file slot, a newly picked URI takes priority. Its upload result is used, and if
     * that upload failed the slot becomes null even when an older URL exists. Only when no new URI
     * was picked does the stored URL apply, with its type guessed from the URL text, since the
     * stored type is not passed in.
     */
    private fun processEventUpdateWithUploadedFiles(
        sponsorLink: String?,
        eventLocation: String,
        eventLatitude: Double?,
        eventLongitude: Double?,
        eventId: String,
        clubId: String,
        eventName: String,
        clubName: String,
        eventDescription: String,
        eventDate: Long?,
        startTime: String?,
        endTime: String?,
        entryTime: String?,
        locations: List<LocationItem>,
        documents: List<DocumentItem>,
        toilets: List<ToiletItem>,
        hasSponsoring: Boolean,
        sponsorPackage: String,
        eventImage: Uri?,
        existingEventImageUrl: String?,
        lineUpFile: Uri?,
        existingLineUpUrl: String?,
        groundPlanFile: Uri?,
        existingGroundPlanUrl: String?,
        sponsorLogo: Uri?,
        existingSponsorLogoUrl: String?,
        uploadResults: Map<Uri, Pair<String, String>>,
        database: FirebaseDatabase,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // Get uploaded file data for new files, otherwise use existing URLs
        val eventImageData = if (eventImage != null) {
            uploadResults[eventImage]
        } else existingEventImageUrl?.let {
            // A stored event image is always labelled "image", whatever type it was saved with.
            Pair(it, "image") // Existing event images are treated as images
        }

        val lineUpData = if (lineUpFile != null) {
            uploadResults[lineUpFile]
        } else existingLineUpUrl?.let {
            // Determine type based on URL or default to pdf for lineups
            val type = if (it.contains("image") || it.contains(".jpg") || it.contains(".png") || it.contains(".jpeg"))
                "image" else "pdf"
            // The guess is case-sensitive text matching. A URL containing "image", ".jpg", ".png"
            // or ".jpeg" becomes "image"; anything else, such as ".webp", ".gif" or ".JPG",
            // becomes "pdf".
            Pair(it, type)
        }

        val groundPlanData = if (groundPlanFile != null) {
            uploadResults[groundPlanFile]
        } else existingGroundPlanUrl?.let {
            // Determine type based on URL or default to pdf for ground plans
            val type = if (it.contains("image") || it.contains(".jpg") || it.contains(".png") || it.contains(".jpeg"))
                "image" else "pdf"
            Pair(it, type)
        }

        // With sponsoring off, the logo is null whatever was stored, so updateChildren removes the
        // stored sponsorLogo. The same happens to sponsorPackage when sponsoring is off or the
        // package text is blank.
        val sponsorLogoData = if (hasSponsoring && sponsorLogo != null) {
            uploadResults[sponsorLogo]
        } else if (hasSponsoring) {
            existingSponsorLogoUrl?.let {
                Pair(it, "image") // Existing logos are treated as images
            }
        } else null

        // Process locations with file URLs and types (including existing data)
        val processedLocations = locations.mapNotNull { location ->
            if (location.name.isNotBlank()) {
                val flyer = location.flyer
                // A location keeps its stored flyer URL only when no new flyer was picked, and a
                // kept flyer is labelled "image" whatever its real type.
                val flyerData = if (flyer != null) {
                    uploadResults[flyer]
                } else location.existingFlyerUrl?.let {
                    Pair(it, "image") // Assuming flyers are images
                }

                mapOf(
                    "name" to location.name,
                    "address" to location.address,
                    "hin" to location.hin,
                    "kuenstler" to location.kuenstler,
                    "latitude" to location.latitude,
                    "longitude" to location.longitude,
                    "link" to location.link,
                    "flyer" to flyerData?.let {
                        mapOf("url" to it.first, "type" to it.second)
                    }
                )
            } else null
        }
        val processedToilets = toilets
            .filter {
                // Same keep rule as at creation: visible art text or a non-empty link.
                it.art.isNotBlank() || it.link.isNotEmpty()
            }
            .map { toilet ->
                val file = toilet.file
                val fileData = if (file != null) {
                    uploadResults[file]
                } else toilet.existingFileUrl?.let {
                    // Determine type based on URL or default to image for toilet files
                    val type = if (it.contains(".pdf")) "pdf" else "image"
                    // For toilets the default is the other way round: only a URL containing ".pdf"
                    // is a pdf, and everything else is an image.
                    Pair(it, type)
                }
                mapOf(
                    "art" to toilet.art,
                    "hin" to toilet.hin,
                    "address" to toilet.address,
                    "link" to toilet.link,
                    "latitude" to toilet.latitude,
                    "longitude" to toilet.longitude,
                    "file" to fileData?.let {
                        mapOf("url" to it.first, "type" to it.second)
                    }
                )
            }
        // Process documents with file URLs and types (including existing data)
        val processedDocuments = documents.mapNotNull { document ->
            if (document.name.isNotBlank()) {
                // Unlike creation, documents here also need a non-blank name. A document with a
                // blank name, or with neither a successful new upload nor a stored URL, is
                // dropped. Because the list replaces the stored one, a dropped document also
                // disappears from the database.
                val file = document.file
                val fileData = if (file != null) {
                    uploadResults[file]
                } else document.existingFileUrl?.let {
                    // Determine type based on URL or file extension
                    val type = if (it.contains("image") || it.contains(".jpg") || it.contains(".png") || it.contains(".jpeg"))
                        "image" else "pdf"
                    Pair(it, type)
                }

                fileData?.let {
                    mapOf(
                        "name" to document.name,
                        "url" to it.first,
                        "type" to it.second
                    )
                }
            } else null
        }

        // Create updated event data
        val eventData = hashMapOf<String, Any?>(
            "eventLocation" to eventLocation,
            "entryTime" to entryTime,
            "eventLatitude" to eventLatitude,
            "eventLongitude" to eventLongitude,
            "name" to eventName,
            "sponsorLink" to sponsorLink,
            "clubId" to clubId,
            "clubName" to clubName,
            "description" to eventDescription,
            "eventDate" to eventDate,
            "eventImage" to eventImageData?.let {
                // updateChildren replaces each top-level key in this map on its own. A null value
                // removes that field, and each list replaces the whole stored list, so a location
                // removed in the form disappears. Keys not in the map, such as createdAt,
                // dummyEvent and awayDates, stay, so the newest-first order keeps using the
                // original creation time.
                mapOf("url" to it.first, "type" to it.second)
            },
            "startTime" to startTime,
            "endTime" to endTime,
            "lineUp" to lineUpData?.let {
                mapOf("url" to it.first, "type" to it.second)
            },
            "groundPlan" to groundPlanData?.let {
                mapOf("url" to it.first, "type" to it.second)
            },
            "locations" to processedLocations,
            "toilets" to processedToilets,
            "documents" to processedDocuments,
            "hasSponsoring" to hasSponsoring,
            "sponsorLogo" to sponsorLogoData?.let {
                mapOf("url" to it.first, "type" to it.second)
            },
            "sponsorPackage" to if (hasSponsoring && sponsorPackage.isNotBlank()) sponsorPackage else null,
            "updatedAt" to ServerValue.TIMESTAMP
        )

        // Update the existing event
        database.reference.child("events").child(eventId)
            .updateChildren(eventData)
            .addOnSuccessListener { onSuccess() }
            .addOnFailureListener { e ->
                Log.e("UpdateEvent", "Error updating event data", e)
                onError(e.message ?: "Failed to update event data")
            }
    }
    /**
     * Deletes the event's stored files first and removes the database node only after every file
     * deletion has succeeded. If any deletion fails, onError reports it and the node stays, though
     * deletions that already succeeded are not undone.
     */
    fun deleteEventFromFirebase(
        eventId: String,
        context: Context,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        val database = FirebaseDatabase.getInstance()
        val storage  = FirebaseStorage.getInstance()
        val eventRef = database.reference.child("events").child(eventId)

        eventRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (!snapshot.exists()) {
                    onError("Event not found")
                    return
                }

                // Collects one delete task per stored URL: the four top-level file slots, every
                // location flyer, every document and every toilet file.
                val tasks = mutableListOf<Task<Void>>()

                // top-level files
                listOf("eventImage", "lineUp", "groundPlan", "sponsorLogo").forEach { node ->
                    snapshot.child(node).child("url").getValue(String::class.java)?.let {
                        // getReferenceFromUrl maps a Storage download URL back to the object it
                        // points to, so the delete acts on the uploaded file itself.
                        tasks += storage.getReferenceFromUrl(it).delete()
                    }
                }
                // locations flyers
                snapshot.child("locations").children.forEach {
                    it.child("flyer").child("url").getValue(String::class.java)?.let { url ->
                        tasks += storage.getReferenceFromUrl(url).delete()
                    }
                }
                // documents
                snapshot.child("documents").children.forEach {
                    it.child("url").getValue(String::class.java)?.let { url ->
                        tasks += storage.getReferenceFromUrl(url).delete()
                    }
                }
                // toilet files
                snapshot.child("toilets").children.forEach {
                    it.child("file").child("url").getValue(String::class.java)?.let { url ->
                        tasks += storage.getReferenceFromUrl(url).delete()
                    }
                }

                // whenAll on an empty list completes successfully at once, so an event without
                // files goes straight to node removal. A single failed deletion fails the whole
                // group.
                Tasks.whenAll(tasks).addOnSuccessListener {
                    removeDbNode(database, eventId, onSuccess, onError)   // delete now
                }.addOnFailureListener { e ->
                    onError("Storage cleanup failed: ${e.localizedMessage}")
                }
            }

            override fun onCancelled(error: DatabaseError) = onError(error.message)
        })
    }
    /**
     * Removes the whole event node, including every user's awayDates under it, without touching
     * Storage. deleteEventFromFirebase calls it after its file cleanup, and it can also be called
     * directly.
     */
    fun removeDbNode(
        database: FirebaseDatabase,
        eventId: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        database.reference.child("events").child(eventId)
            .removeValue()
            .addOnSuccessListener { onSuccess() }
            .addOnFailureListener { e -> onError("DB delete failed: ${e.localizedMessage}") }
    }
    /**
     * Posts the order as JSON to the backend's send-order-email endpoint. The declared
     * JSONException can come from building the body, synchronously and before any request is
     * queued.
     */
    @Throws(JSONException::class)
    fun sendSponsorEmail(
        context: Context,
        eventName: String,
        eventDate: Long,
        clubName: String,
        sponsorPackage: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        val url = com.obrivel.narrenradaradmin.ui.client.BackendConfig.baseUrl + "send-order-email"
        // A new request queue is created on every call and stopped once its request has answered.
        val queue = Volley.newRequestQueue(context)

        val jsonBody = JSONObject().apply {
            put("to", "orders@shop.example")
            put("eventName", eventName)
            // Formatted as "dd-MM-yyyy" in UTC, the zone of the picked day's midnight, so the day
            // sent does not depend on where the device is.
            put("date", pickedDayFormat("dd-MM-yyyy").format(Date(eventDate)))
            put("clubName", clubName)
            put("package", sponsorPackage)
            }

        val request = JsonObjectRequest(
            Request.Method.POST,
            url,
            jsonBody,
            { response ->
                // success callback
                queue.stop()
                // A 2xx reply alone is not enough: the body must carry success = true. A reply
                // without that field counts as failure, and its message, or "Unknown response",
                // goes into onError.
                val success = response.optBoolean("success", false)
                val msg = response.optString("message", "Unknown response")
                if (success) {
                    onSuccess()
                } else {
                    onError("Failed to send email: $msg")
                }
            },
            { error ->
                // error callback
                queue.stop()
                // Volley routes network errors, timeouts and non-2xx replies here, and only the
                // error's message is passed on.
                onError("Error sending email: ${error.message}")
            }
        )

        queue.add(request)
    }
    /**
     * Sends a similar order through the Retrofit email service after looking up the signed-in
     * club's name. The two overloads are told apart by the Context parameter; only this one sends
     * isPackageUpgrade and plusPackagePrice.
     */
    fun sendSponsorEmail(
        eventName: String,
    eventDate: Long,
    isPackageUpgrade: Boolean = false,
    plusPackagePrice: String = "300 €",
    sponsorPackage: String,
    onSuccess: () -> Unit,
    onError: (String) -> Unit
    ) {
        val clubId = FirebaseUtils.currentUserId
        if (clubId == null) {
            onError("User not logged in")
            return
        }

        // The club user is fetched first because the request needs the club's name; a missing user
        // or an empty name ends in onError and nothing is sent. Unlike the Volley overload, the
        // date goes out as the raw millisecond number in text form, so 1234 is sent as "1234".
        FirebaseUtils.getClubUserById(
            clubId,
            onSuccess = { clubUser ->
                if (clubUser == null) {
                    onError("Club user not found")
                    return@getClubUserById
                }

                val clubName = clubUser.clubName
                if (clubName.isEmpty()) {
                    onError("Club name is empty")
                    return@getClubUserById
                }

                val emailApi = RetrofitClient.emailApiService
                val request = SponsorEmailRequest(
                    to = "orders@shop.example",
                    eventName = eventName,
                    date = eventDate.toString(),
                    clubName = clubName,
                    isPackageUpgrade = isPackageUpgrade,
                    plusPackagePrice = plusPackagePrice,
                    sponsorPackage = sponsorPackage
                )
                Log.e("requestParams", request.toString())

                emailApi.sendSponsorEmail(request).enqueue(object : Callback<Void> {
                    // isSuccessful means a 2xx status, and the Void body is not read. Any other
                    // status is reported with its code, for example "Email failed: 500".
                    override fun onResponse(call: Call<Void>, response: Response<Void>) {
                        if (response.isSuccessful) {
                            onSuccess()
                        } else {
                            onError("Email failed: ${response.code()}")
                        }
                    }

                    // Runs when no HTTP response arrived or it could not be processed, so there is
                    // no status code to report, only the exception's message.
                    override fun onFailure(call: Call<Void>, t: Throwable) {
                        onError("Network error: ${t.message}")
                    }
                })
            },
            onError = { errorMsg ->
                onError("Failed to fetch club user: $errorMsg")
            }
        )
    }
}
