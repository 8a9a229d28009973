/*
 * Wraps Firebase Auth, Realtime Database and Storage calls for an admin app in one singleton, and
 * every operation reports back through success and error callbacks instead of return values.
 * Sign-in, sign-out and password changes go through FirebaseAuth. Regions with their sponsors, and
 * clubs with their members, characters and images, are stored as nested maps under the regions and
 * club_users nodes; files are uploaded to Storage first and their download URLs are written into
 * the records. Steps that handle several files count finished tasks in closure-local counters and
 * go on only when the count reaches the expected total. Deleting a club runs in a fixed order: its
 * events and their files, then its two images, then its record, then its auth account through a
 * Retrofit service.
 */
package com.obrivel.narrenradaradmin.ui.utils

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import com.google.firebase.Firebase
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.auth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageException
import com.google.firebase.storage.StorageMetadata
import com.obrivel.narrenradaradmin.ui.client.FirebaseRetrofitClient
import com.obrivel.narrenradaradmin.ui.request.DeleteUserRequest
import com.obrivel.narrenradaradmin.ui.request.ResetPasswordRequest
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Character
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.ClubUser
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Funktionaere
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Region
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Sponsor
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Vorstand
import java.util.UUID

/**
 * As a Kotlin object it has one instance per process, created on first access; both fields below
 * call getInstance() at that moment.
 */
object FirebaseUtils {
    /**
     * Default FirebaseAuth instance, used by login, fetchAndSaveUserRole, isUserLoggedIn and
     * logout. Other methods call FirebaseAuth.getInstance() again, which returns this same default
     * instance.
     */
    private val auth: FirebaseAuth = FirebaseAuth.getInstance()
    /**
     * Root reference of the default database. Only fetchAndSaveUserRole reads this field; most
     * other methods declare a local named database that shadows it with a narrower reference such
     * as regions or club_users.
     */
    private val database: DatabaseReference = FirebaseDatabase.getInstance().reference

    /**
     * Reads the cached auth state of the default instance, so it returns null whenever nobody is
     * signed in and makes no network call.
     */
    fun getCurrentUserId(): String? {
        val user = FirebaseAuth.getInstance().currentUser
        return user?.uid
    }

    // Property form of getCurrentUserId(); the JVM name keeps its getter apart from that function.
    @get:JvmName("currentUserId")
    val currentUserId: String?
        get() = getCurrentUserId()

    /**
     * Asks Firebase to send its password reset mail to the given address and calls the callback
     * once: (true, null) on success, or (false, message) on failure. Unlike login, the failure
     * text is the raw exception message and is not passed through translateFirebaseError.
     */
    fun forgotPassword(
        context: Context,
        email: String,
        callback: (Boolean, String?) -> Unit
    ) {

        Firebase.auth.sendPasswordResetEmail(email)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // Password reset email sent successfully

                    callback(true, null)
                } else {
                    // If email failed to send
                    val errorMessage = task.exception?.message
                    // The message is null when the task failed without an exception or without a
                    // message, so callers must accept a null second argument even on failure.
                    callback(false, errorMessage)
                }
            }
    }

    /**
     * Changes the signed-in user's own password in two chained steps, re-authenticate and then
     * updatePassword. onSuccess runs only when both succeed; onError gets the localized message of
     * the first failure, or a fixed English fallback when that message is null.
     */
    fun resetPassword(
        currentPassword: String,
        newPassword: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        val user = FirebaseAuth.getInstance().currentUser
        val email = user?.email

        // Email/password re-authentication needs the account's email. With no user, or a user
        // without an email, the call fails at once and synchronously, before any network request.
        if (user != null && !email.isNullOrEmpty()) {
            // The credential pairs the stored account email with the current password the user
            // typed. A wrong current password fails at reauthenticate, and the new password is
            // then never sent.
            val credential =
                EmailAuthProvider.getCredential(email, currentPassword)
            // First re-authenticate
            user.reauthenticate(credential)
                .addOnSuccessListener {
                    // Now update password
                    user.updatePassword(newPassword)
                        .addOnSuccessListener { onSuccess() }
                        .addOnFailureListener { e -> onError(e.localizedMessage ?: "Password update failed.") }
                }
                .addOnFailureListener { e ->
                    onError(e.localizedMessage ?: "Re-authentication failed.")
                }
        } else {
            onError("User is not logged in or email is missing.")
        }
    }

    /**
     * Signs in on the shared auth field and reports (true, null) or (false, German message). The
     * session is kept by FirebaseAuth, so isUserLoggedIn and getCurrentUserId reflect the new user
     * once this succeeds.
     */
    fun login(
        context: Context,
        email: String,
        password: String,
        onComplete: (Boolean, String?) -> Unit
    ) {
        auth.signInWithEmailAndPassword(email, password)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    onComplete(true, null)
                } else {
                    // The user sees the German text, while the raw exception is logged unchanged
                    // so the real error code can still be traced.
                    val germanErrorMessage = translateFirebaseError(task.exception)
                    Log.e("FirebaseUtils", "Login error: ${task.exception}")
                    onComplete(false, germanErrorMessage)
                }
            }
    }

    /**
     * Turns an exception into a German sentence. A FirebaseAuthException is matched on its
     * errorCode, and an unknown code falls back to a generic text that embeds the code. Any other
     * exception type, or null, gets one fixed retry message. Example: a null exception yields the
     * generic retry text; an auth exception with code ERROR_USER_DISABLED yields the
     * deactivated-account text.
     */
    private fun translateFirebaseError(exception: Exception?): String {
        return when (exception) {
            is FirebaseAuthException -> {
                // Matching uses exact errorCode strings, so a code not listed here reaches the
                // else branch and is shown verbatim inside the generic message.
                when (exception.errorCode) {
                    "ERROR_INVALID_CREDENTIAL" -> "Die Anmeldedaten sind ungültig."
                    "ERROR_WRONG_PASSWORD" -> "Das Passwort ist falsch."
                    "ERROR_USER_NOT_FOUND" -> "Kein Benutzer mit dieser E-Mail-Adresse gefunden."
                    "ERROR_USER_DISABLED" -> "Dieses Benutzerkonto wurde deaktiviert."
                    "ERROR_EMAIL_ALREADY_IN_USE" -> "Diese E-Mail-Adresse wird bereits verwendet."
                    "ERROR_WEAK_PASSWORD" -> "Das Passwort ist zu schwach. Es muss mindestens 6 Zeichen lang sein."
                    "ERROR_INVALID_EMAIL" -> "Die E-Mail-Adresse ist ungültig."
                    "ERROR_TOO_MANY_REQUESTS" -> "Zu viele Anfragen. Versuchen Du es später erneut."
                    "ERROR_NETWORK_REQUEST_FAILED" -> "Netzwerkfehler. Überprüfen Du Ihre Internetverbindung."
                    "ERROR_OPERATION_NOT_ALLOWED" -> "Diese Anmeldeart ist nicht erlaubt."
                    "ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL" -> "Ein Konto mit dieser E-Mail-Adresse existiert bereits mit anderen Anmeldedaten."
                    "ERROR_CREDENTIAL_ALREADY_IN_USE" -> "Diese Anmeldedaten werden bereits von einem anderen Konto verwendet."
                    "ERROR_USER_TOKEN_EXPIRED" -> "Ihre Sitzung ist abgelaufen. Bitte melden Du sich erneut an."
                    "ERROR_REQUIRES_RECENT_LOGIN" -> "Für diese Aktion ist eine erneute Anmeldung erforderlich."
                    else -> "Ein Authentifizierungsfehler ist aufgetreten: ${exception.errorCode}"
                }
            }
            else -> "Ein unerwarteter Fehler ist aufgetreten. Bitte versuchen Du es erneut."
        }
    }

    /**
     * Reads users/<uid>/role once for the current user. The value is handled by
     * FetchAndSaveUserRoleListener, which receives the context and the callback.
     */
    private fun fetchAndSaveUserRole(context: Context, onComplete: (Boolean) -> Unit) {
        val userId = auth.currentUser?.uid
        // With no signed-in user there is no path to read, so the callback gets false and no
        // database request is made.
        if (userId == null) {
            onComplete(false)
            return
        }

        val roleRef = database.child("users").child(userId).child("role")
        roleRef.addListenerForSingleValueEvent(FetchAndSaveUserRoleListener(context, onComplete))
    }

    /**
     * Checks only the locally cached user; this says nothing about whether the token is still
     * valid on the server.
     */
    fun isUserLoggedIn(): Boolean {
        return auth.currentUser != null
    }

    /**
     * signOut is synchronous, and clearing the stored role follows it, so both the session and the
     * cached role are gone when this returns.
     */
    fun logout(context: Context) {
        auth.signOut()
        SharedPreferenceUtils.clearUserRole(context)
    }

    /**
     * Deletes a region in two phases. First it reads the region node once to gather the URLs of
     * the region image and the sponsor images. Then deleteImagesAndRegion removes those files and
     * only afterwards the node.
     */
    fun deleteRegion(
        context: Context,
        regionId: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // The sponsors are stored as a child list of the region node, so removing this single
        // reference later removes the region and all its sponsor entries together.
        val databaseRef = FirebaseDatabase.getInstance().getReference("regions").child(regionId)

        databaseRef.get().addOnSuccessListener { snapshot ->
            val regionImageUrl = snapshot.child("imageUrl").getValue(String::class.java) ?: ""
            val sponsorsSnapshot = snapshot.child("sponsors")
            val sponsorImageUrls = mutableListOf<String>()

            // Blank or missing sponsor URLs are skipped. Example: three sponsors whose imageUrl
            // values are u1, an empty value, and none give the single URL u1.
            sponsorsSnapshot.children.forEach { sponsorSnapshot ->
                val sponsorImageUrl =
                    sponsorSnapshot.child("imageUrl").getValue(String::class.java)
                if (!sponsorImageUrl.isNullOrBlank()) {
                    sponsorImageUrls.add(sponsorImageUrl)
                }
            }

            val allImageUrls = mutableListOf<String>()
            if (regionImageUrl.isNotBlank()) {
                allImageUrls.add(regionImageUrl)
            }
            // The region image comes first when present, followed by the sponsor images in stored
            // order. The order has no effect, because the deletions below run in parallel.
            allImageUrls.addAll(sponsorImageUrls)

            deleteImagesAndRegion(allImageUrls, databaseRef, onSuccess, onError)
        }.addOnFailureListener {
            // When the region cannot be read, nothing is deleted: no files and no node.
            onError("Failed to fetch region data: ${it.message}")
        }
    }

    /**
     * Starts every file deletion at once. The region node is removed only after every URL has been
     * counted and no deletion has failed. The first failure sends one onError and leaves the node
     * in place.
     */
    private fun deleteImagesAndRegion(
        allImageUrls: List<String>,
        databaseRef: DatabaseReference,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // With no files the node is removed directly, because the loop below would start no task
        // and never reach the removal.
        if (allImageUrls.isEmpty()) {
            databaseRef.removeValue()
                .addOnSuccessListener { onSuccess() }
                .addOnFailureListener { onError("Failed to delete region data: ${it.message}") }
            return
        }

        // Every listener below captures these two variables. Firebase delivers listeners added
        // without an executor on the main thread, so the increments never run at the same time.
        var deletedCount = 0
        var hasError = false

        // Example with three URLs where the second cannot be resolved: the catch counts it at
        // once, the other two are counted as their deletes succeed, and whichever count reaches 3
        // triggers removeValue.
        allImageUrls.forEach { imageUrl ->
            try {
                // getReferenceFromUrl throws for a URL it cannot turn into a Storage reference.
                // The catch below treats that case like a finished delete.
                FirebaseStorage.getInstance().getReferenceFromUrl(imageUrl)
                    .delete()
                    .addOnSuccessListener {
                        // Only successful deletes are counted here. A failed delete is never
                        // counted, so after any failure the count cannot reach the list size and
                        // the node removal is skipped.
                        deletedCount++
                        if (deletedCount == allImageUrls.size && !hasError) {
                            databaseRef.removeValue()
                                .addOnSuccessListener { onSuccess() }
                                .addOnFailureListener {
                                    // The hasError guard keeps onError to a single call across the
                                    // image failures and this removal failure.
                                    if (!hasError) {
                                        hasError = true
                                        onError("Failed to delete region data: ${it.message}")
                                    }
                                }
                        }
                    }
                    .addOnFailureListener {
                        // The first failed delete sets hasError. That blocks the node removal even
                        // if all other files succeed, so a region whose image cannot be deleted
                        // keeps its database entry.
                        if (!hasError) {
                            hasError = true
                            onError("Failed to delete image: ${it.message}")
                        }
                    }
            } catch (e: Exception) {
                // An unresolvable URL counts as deleted, so a malformed stored URL does not stop
                // the region from being removed.
                deletedCount++
                if (deletedCount == allImageUrls.size && !hasError) {
                    databaseRef.removeValue()
                        .addOnSuccessListener { onSuccess() }
                        .addOnFailureListener {
                            if (!hasError) {
                                hasError = true
                                onError("Failed to delete region data: ${it.message}")
                            }
                        }
                }
            }
        }
    }

    /**
     * Creates a region under a push-generated key, and only after that node is written are its
     * sponsors saved. With an image, the file is uploaded to region_images/<id>.jpg, its download
     * URL is fetched and stored in the node. Without an image, the node is written with an empty
     * imageUrl.
     */
    fun saveRegionWithSponsors(
        context: Context,
        regionName: String,
        imageUri: Uri?,
        sponsors: List<Sponsor>,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // Only an empty name is rejected; a name made only of spaces passes this check.
        if (regionName.isEmpty()) {
            onError("Region name cannot be empty")
            return
        }

        // The try only catches exceptions thrown while the calls are being set up. Failures of the
        // asynchronous upload and write tasks arrive through their failure listeners instead.
        try {
            val regionsRef = FirebaseDatabase.getInstance().getReference("regions")
            // push().key creates a unique, time-ordered key on the client without writing
            // anything, so a call that stops early leaves no empty region node.
            val regionId = regionsRef.push().key

            if (regionId == null) {
                onError("Failed to create region ID")
                return
            }

            // The region id doubles as the image file name, so each region has one image path and
            // any later upload to it replaces the file.
            if (imageUri != null) {
                val storageRef = FirebaseStorage.getInstance().reference
                    .child("region_images")
                    .child("$regionId.jpg")

                storageRef.putFile(imageUri)
                    .addOnSuccessListener {
                        // The download URL is requested only after putFile has finished, because
                        // the file must exist before a URL can be issued for it.
                        storageRef.downloadUrl.addOnSuccessListener { imageUrl ->
                            val regionData = hashMapOf(
                                "id" to regionId,
                                "name" to regionName,
                                "imageUrl" to imageUrl.toString(),
                                "createdAt" to ServerValue.TIMESTAMP
                            )

                            // ServerValue.TIMESTAMP is a placeholder that the server replaces with
                            // its own time in milliseconds since the epoch, so createdAt does not
                            // depend on the device clock.
                            FirebaseDatabase.getInstance()
                                .getReference("regions")
                                .child(regionId)
                                .setValue(regionData)
                                .addOnSuccessListener {
                                    // Sponsors are saved only after the region node exists. A
                                    // sponsor failure then leaves the region saved without its
                                    // sponsors node.
                                    saveSponsorsAndComplete(sponsors, onSuccess, regionId, onError)
                                }
                                .addOnFailureListener {
                                    onError("Database error: ${it.message}")
                                }
                        }
                    }
                    .addOnFailureListener {
                        onError("Image upload error: ${it.message}")
                    }
            } else {
                // The empty imageUrl gives the node the same keys as in the image branch;
                // deleteRegion skips blank URLs when it cleans up.
                val regionData = hashMapOf(
                    "id" to regionId,
                    "name" to regionName,
                    "imageUrl" to "",
                    "createdAt" to ServerValue.TIMESTAMP
                )

                FirebaseDatabase.getInstance()
                    .getReference("regions")
                    .child(regionId)
                    .setValue(regionData)
                    .addOnSuccessListener {
                        saveSponsorsAndComplete(sponsors, onSuccess, regionId, onError)
                    }
                    .addOnFailureListener {
                        onError("Database error: ${it.message}")
                    }
            }
        } catch (e: Exception) {
            onError("Error: ${e.message}")
        }
    }

    /**
     * Uploads sponsor images and writes the sponsor list under the region. Only sponsors with a
     * non-empty websiteUrl count; sponsors without one are neither uploaded nor saved.
     */
    private fun saveSponsorsAndComplete(
        sponsors: List<Sponsor>,
        onSuccess: () -> Unit,
        regionId: String,
        onError: (String) -> Unit
    ) {
        // An empty list succeeds without writing any sponsors node.
        if (sponsors.isEmpty()) {
            onSuccess()
            return
        }

        // completedUploads counts the qualifying sponsors that are ready, with or without an
        // image. saveSponsorsList runs when it equals the number of sponsors that have a
        // websiteUrl, a number recomputed at each check.
        var completedUploads = 0
        val sponsorsToSave = mutableListOf<Map<String, Any>>()

        // Only sponsors with a website URL are saved
        sponsors.filter { it.websiteUrl.isNotEmpty() }.forEach { sponsor ->
            if (sponsor.imageUri != null) {
                // Upload sponsor image
                val storageRef = FirebaseStorage.getInstance().reference
                    .child("region_sponsor_images")
                    .child("${regionId}_${UUID.randomUUID()}.jpg")

                // Each sponsor image gets a random UUID in its file name under
                // region_sponsor_images, so several sponsors of one region never overwrite each
                // other's files.
                storageRef.putFile(sponsor.imageUri!!)
                    .addOnSuccessListener {
                        storageRef.downloadUrl.addOnSuccessListener { imageUrl ->
                            sponsorsToSave.add(
                                hashMapOf(
                                    "websiteUrl" to sponsor.websiteUrl,
                                    "imageUrl" to imageUrl.toString()
                                )
                            )
                            // Sponsors without an image are added during the loop itself, and
                            // sponsors with an image only when their upload callbacks run, so
                            // imageless sponsors come first in the saved list. Example: A with an
                            // image and B without, both with URLs: B is added and counted to 1 in
                            // the loop, then A is added later and count 2 triggers the save.
                            completedUploads++

                            if (completedUploads == sponsors.count { it.websiteUrl.isNotEmpty() }) {
                                saveSponsorsList(regionId, sponsorsToSave, onSuccess, onError)
                            }
                        }
                    }
                    .addOnFailureListener {
                        // A failed upload reports onError and is not counted, so this call does
                        // not reach the sponsor save.
                        onError("Sponsor image upload error: ${it.message}")
                    }
            } else {
                sponsorsToSave.add(
                    hashMapOf(
                        "websiteUrl" to sponsor.websiteUrl,
                        "imageUrl" to ""
                    )
                )
                // This branch has no asynchronous step, so when every qualifying sponsor lacks an
                // image the save is triggered synchronously inside the loop.
                completedUploads++

                if (completedUploads == sponsors.count { it.websiteUrl.isNotEmpty() }) {
                    saveSponsorsList(regionId, sponsorsToSave, onSuccess, onError)
                }
            }
        }

        // When no sponsor has a websiteUrl, the loop adds nothing and no save is triggered. This
        // check completes the call instead, with no sponsors node written.
        if (sponsors.none { it.websiteUrl.isNotEmpty() }) {
            onSuccess()
        }
    }

    /**
     * Updates an existing region. With a new image, the file is uploaded to the fixed
     * region_images/<id>.jpg path and its new URL stored; without one, only the name and updatedAt
     * change. In both branches the sponsors are then replaced as a whole by
     * updateSponsorsAndComplete.
     */
    fun updateRegionWithSponsors(
        context: Context,
        regionId: String,
        regionName: String,
        imageUri: Uri?,
        currentImageUrl: String,
        sponsors: List<Sponsor>,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // The same empty-name rule as saveRegionWithSponsors applies, and nothing is written when
        // it fails.
        if (regionName.isEmpty()) {
            onError("Region name cannot be empty")
            return
        }

        try {
            if (imageUri != null) {
                // Upload new region image
                val storageRef = FirebaseStorage.getInstance().reference
                    .child("region_images")
                    .child("$regionId.jpg")

                // Delete old image if exists
                if (currentImageUrl.isNotEmpty()) {
                    // The old image is deleted without waiting for the result, and failures are
                    // ignored. The new image always goes to region_images/<id>.jpg, which the
                    // upload overwrites, so an old image at that path is not deleted (the delete
                    // could otherwise remove the new upload).
                    try {
                        val oldImageRef = FirebaseStorage.getInstance()
                            .getReferenceFromUrl(currentImageUrl)
                        if (oldImageRef.path != storageRef.path) oldImageRef.delete()
                    } catch (e: Exception) {
                        // Continue without deleting the old image
                    }
                }

                // putFile replaces any file already stored at this path. The download URL is then
                // read fresh and written to imageUrl below.
                storageRef.putFile(imageUri)
                    .addOnSuccessListener {
                        storageRef.downloadUrl.addOnSuccessListener { imageUrl ->
                            val regionUpdate = hashMapOf(
                                "name" to regionName,
                                "imageUrl" to imageUrl.toString(),
                                "updatedAt" to ServerValue.TIMESTAMP
                            )

                            // updateChildren writes only the listed keys, so id and createdAt keep
                            // the values written at creation.
                            FirebaseDatabase.getInstance()
                                .getReference("regions")
                                .child(regionId)
                                .updateChildren(regionUpdate)
                                .addOnSuccessListener {
                                    updateSponsorsAndComplete(sponsors, regionId, onSuccess, onError)
                                }
                                .addOnFailureListener {
                                    onError("Database error: ${it.message}")
                                }
                        }
                    }
                    .addOnFailureListener {
                        onError("Image upload error: ${it.message}")
                    }
            } else {
                // Without a new image, imageUrl is left out of the update and keeps its stored
                // value.
                val regionUpdate = hashMapOf(
                    "name" to regionName,
                    "updatedAt" to ServerValue.TIMESTAMP
                )

                FirebaseDatabase.getInstance()
                    .getReference("regions")
                    .child(regionId)
                    .updateChildren(regionUpdate)
                    .addOnSuccessListener {
                        updateSponsorsAndComplete(sponsors, regionId, onSuccess, onError)
                    }
                    .addOnFailureListener {
                        onError("Database error: ${it.message}")
                    }
            }
        } catch (e: Exception) {
            onError("Error: ${e.message}")
        }
    }

    /**
     * Rebuilds a region's sponsor list from the given sponsors. Those with a websiteUrl are kept;
     * a new image is uploaded when imageUri is set, otherwise the sponsor's existing imageUrl is
     * reused. The finished list then replaces the stored one in a single write.
     */
    private fun updateSponsorsAndComplete(
        sponsors: List<Sponsor>,
        regionId: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        val sponsorsToSave = mutableListOf<Map<String, Any>>()
        var completedUploads = 0

        // The filtered list is computed once, and its size is the target count used by both
        // completion checks below.
        val sponsorsWithUrl = sponsors.filter { it.websiteUrl.isNotEmpty() }

        // With no qualifying sponsors the stored list is removed, so sponsors dropped in the
        // editor disappear from the region.
        if (sponsorsWithUrl.isEmpty()) {
            FirebaseDatabase.getInstance()
                .getReference("regions")
                .child(regionId)
                .child("sponsors")
                .removeValue()
                .addOnSuccessListener { onSuccess() }
                .addOnFailureListener {
                    onError("Sponsors clear error: ${it.message}")
                }
            return
        }

        sponsorsWithUrl.forEach { sponsor ->
            if (sponsor.imageUri != null) {
                val storageRef = FirebaseStorage.getInstance().reference
                    .child("region_sponsor_images")
                    .child("${regionId}_${UUID.randomUUID()}.jpg")

                // Uploads follow the same random-name scheme as at creation, under
                // region_sponsor_images.
                storageRef.putFile(sponsor.imageUri!!)
                    .addOnSuccessListener {
                        storageRef.downloadUrl.addOnSuccessListener { imageUrl ->
                            sponsorsToSave.add(
                                hashMapOf(
                                    "websiteUrl" to sponsor.websiteUrl,
                                    "imageUrl" to imageUrl.toString()
                                )
                            )
                            // Example: three sponsors with URLs, one of them with a new image. The
                            // two without are counted to 2 during the loop, and the upload
                            // callback makes 3 and triggers the save, with the uploaded sponsor
                            // last in the list.
                            completedUploads++

                            if (completedUploads == sponsorsWithUrl.size) {
                                saveSponsorsList(regionId, sponsorsToSave, onSuccess, onError)
                            }
                        }
                    }
                    .addOnFailureListener {
                        onError("Sponsor image upload error: ${it.message}")
                    }
            } else {
                // A sponsor without a new image keeps the imageUrl value carried on the Sponsor
                // object passed in.
                sponsorsToSave.add(
                    hashMapOf(
                        "websiteUrl" to sponsor.websiteUrl,
                        "imageUrl" to sponsor.imageUrl
                    )
                )
                completedUploads++

                if (completedUploads == sponsorsWithUrl.size) {
                    saveSponsorsList(regionId, sponsorsToSave, onSuccess, onError)
                }
            }
        }
    }

    /**
     * setValue replaces the whole sponsors child of the region with the given list, so entries not
     * in the list are dropped. The database stores the list under index keys 0, 1, 2 and so on.
     */
    private fun saveSponsorsList(
        regionId: String,
        sponsors: List<Map<String, Any>>,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        FirebaseDatabase.getInstance()
            .getReference("regions")
            .child(regionId)
            .child("sponsors")
            .setValue(sponsors)
            .addOnSuccessListener {
                onSuccess()
            }
            .addOnFailureListener {
                onError("Sponsors save error: ${it.message}")
            }
    }

    /**
     * Reads the regions node once, with no live updates. The snapshot goes to FetchRegionsListener
     * together with both callbacks.
     */
    fun fetchRegions(
        onResult: (List<Region>) -> Unit,
        onError: (String) -> Unit
    ) {
        val database = FirebaseDatabase.getInstance().getReference("regions")

        database.addListenerForSingleValueEvent(FetchRegionsListener(onResult, onError))
    }

    /**
     * Creates a club. It makes a Firebase Auth account for the club email, uploads all images,
     * writes the record under club_users/<new uid>, and finally signs the super admin back in.
     * Failures after the account exists go through reportAsAdmin, so the admin session is restored
     * before onError runs; only a failed account creation is reported directly.
     */
    fun createClubUser(
        context: Context,
        clubEmail: String,
        password: String,
        clubName: String,
        associationRegister: String,
        regionIds: MutableList<String>,
        registrationNumber: String,
        eintrag: String,
        isRegistered: Boolean,
        grundungsjahr: String,
        mitgliederzahl: String,
        stand: Long,
        vorstandMembers: MutableList<Vorstand>,
        funktionaereMembers: MutableList<Funktionaere>,
        masterAddress: String,
        houseNo: String,
        postcode: String,
        ort: String,
        masterEmail: String,
        masterPhone: String,
        billingFirstName: String,
        billingLastName: String,
        billingFunction: String,
        billingStreet: String,
        billingHouseNo: String,
        billingPostcode: String,
        billingOrt: String,
        billingEmail: String,
        billingTelephone: String,
        billingAccountHolderName: String,
        billingIBAN: String,
        billingSWIFT: String,
        billingBankName: String,
        billingSameAsContact: Boolean,
        websiteName: String,
        websiteUrl: String,
        locationUrl: String,
        foundingHistory: String,
        characters: MutableList<Character>,
        clubImageUri: Uri?,
        clubCoverUri: Uri?,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // This local auth shadows the object field but is the same default instance. Creating an
        // account on it therefore changes who is signed in for the whole app.
        val auth = FirebaseAuth.getInstance()
        val storage = FirebaseStorage.getInstance()
        // Here database is the club_users node, not the root reference held by the field.
        val database = FirebaseDatabase.getInstance().getReference("club_users")
        // The super admin signed in now, signed back in once the club account exists.
        val adminEmail = auth.currentUser?.email ?: ""
        // Once the club account exists it is the one signed in: the club is signed out and the
        // super admin signed back in with the password kept in SharedPreferenceUtils.
        fun signAdminBackIn() = auth.run {
            signOut()
            // The sign-in task is returned so that each caller can attach its own listeners:
            // reportAsAdmin waits for completion, and the success path separates success from
            // failure.
            signInWithEmailAndPassword(adminEmail, SharedPreferenceUtils.getPassword(context).toString())
        }
        // A failure after that point is reported once the super admin is signed back in.
        fun reportAsAdmin(error: String) {
            // onError runs when the re-login completes, whether or not it succeeded. The error is
            // therefore always reported, and after a failed re-login nobody is signed in.
            signAdminBackIn().addOnCompleteListener { onError(error) }
        }

        // Create Firebase Auth account with club email
        auth.createUserWithEmailAndPassword(clubEmail, password)
            .addOnSuccessListener { authResult ->
                val clubUserId = authResult.user?.uid

                // The account was created, but without a uid there is no key for the record, so
                // the error is reported after the admin is signed back in.
                if (clubUserId != null) {
                    // Upload all images first
                    uploadClubImagesWithAllMedia(
                        context = context,
                        storage = storage,
                        clubUserId = clubUserId,
                        clubImageUri = clubImageUri,
                        clubCoverUri = clubCoverUri,
                        characters = characters,
                        vorstandMembers = vorstandMembers,
                        funktionaereMembers = funktionaereMembers,
                        onComplete = { clubImageUrl, clubCoverUrl, charactersWithUrls, vorstandWithUrls, funktionaereWithUrls ->
                            // Prepare data
                            val clubUserData = mutableMapOf<String, Any?>(
                                "id" to clubUserId,
                                "clubName" to clubName,
                                "email" to clubEmail,
                                "regionIds" to regionIds,
                                "clubImageUrl" to (clubImageUrl ?: ""),
                                "clubCoverUrl" to (clubCoverUrl ?: ""),
                                "createdAt" to ServerValue.TIMESTAMP,
                                "updatedAt" to ServerValue.TIMESTAMP
                            ).apply {
                                // Every scalar field is written even when it is empty, so a
                                // created record always holds the full set of scalar keys that
                                // parseClubUserData reads.
                                put("registrationNumber", registrationNumber)
                                put("associationRegister", associationRegister)
                                put("eintrag", eintrag)
                                put("isRegistered", isRegistered)
                                put("grundungsjahr", grundungsjahr)
                                put("mitgliederzahl", mitgliederzahl)
                                put("stand", stand)
                                put("masterAddress", masterAddress)
                                put("houseNo", houseNo)
                                put("postcode", postcode)
                                put("ort", ort)
                                put("masterEmail", masterEmail)
                                put("masterPhone", masterPhone)
                                put("billingFirstName", billingFirstName)
                                put("billingLastName", billingLastName)
                                put("billingFunction", billingFunction)
                                put("billingStreet", billingStreet)
                                put("billingHouseNo", billingHouseNo)
                                put("billingPostcode", billingPostcode)
                                put("billingOrt", billingOrt)
                                put("billingEmail", billingEmail)
                                put("billingTelephone", billingTelephone)
                                put("billingAccountHolderName", billingAccountHolderName)
                                put("billingIBAN", billingIBAN)
                                put("billingSWIFT", billingSWIFT)
                                put("billingBankName", billingBankName)
                                put("billingSameAsContact", billingSameAsContact)
                                put("websiteName", websiteName)
                                put("websiteUrl", websiteUrl)
                                put("locationUrl", locationUrl)
                                put("foundingHistory", foundingHistory)

                            }

                            if (vorstandWithUrls.isNotEmpty()) {
                                // Member lists are written only when they are non-empty. An absent
                                // key reads back as an empty list in parseClubUserData, because a
                                // missing node has no children.
                                val vorstandData = vorstandWithUrls.map { vorstand ->
                                    mapOf(
                                        "name" to vorstand.name,
                                        "email" to vorstand.email,
                                        "phone" to vorstand.phone,
                                        "imageUrl" to (vorstand.imageUrl ?: "")
                                    )
                                }
                                // A null imageUrl is stored as an empty string, which
                                // parseClubUserData reads back as an empty string, not as null.
                                clubUserData["vorstandMembers"] = vorstandData
                            }

                            if (funktionaereWithUrls.isNotEmpty()) {
                                val funktionaereData = funktionaereWithUrls.map { funktionaere ->
                                    mapOf(
                                        "functionInClub" to funktionaere.functionInClub,
                                        "name" to funktionaere.name,
                                        "email" to funktionaere.email,
                                        "phone" to funktionaere.phone,
                                        "imageUrl" to (funktionaere.imageUrl ?: "")
                                    )
                                }
                                clubUserData["funktionaereMembers"] = funktionaereData
                            }

                            // Add characters if they exist
                            if (charactersWithUrls.isNotEmpty()) {
                                val charactersData = charactersWithUrls.map { character ->
                                    mapOf(
                                        "title" to character.title,
                                        "narrenruf" to character.narrenruf,
                                        "foundingYear" to character.foundingYear,
                                        "description" to character.description,
                                        "imageUrl" to (character.imageUrl ?: "")
                                    )
                                }
                                clubUserData["characters"] = charactersData
                            }

                            // Save to database
                            database.child(clubUserId)
                                .setValue(clubUserData)
                                .addOnSuccessListener {

                                    // createUserWithEmailAndPassword signs the new club account in
                                    // on this FirebaseAuth instance, replacing the admin's
                                    // session. The club record below is therefore written while
                                    // signed in as the club. Afterwards the super admin is signed
                                    // back in.
                                    // onSuccess fires only after this re-login succeeds. If the
                                    // re-login fails, the auth account and the club record already
                                    // exist, yet the caller receives onError.
                                    signAdminBackIn()
                                        .addOnSuccessListener {
                                            onSuccess()
                                        }
                                        .addOnFailureListener { e ->
                                            onError("Super admin re-login failed: ${e.message}")
                                        }
                                }
                                .addOnFailureListener { e ->
                                    reportAsAdmin("Database error: ${e.message}")
                                }
                        },
                        onError = { error ->
                            reportAsAdmin(error)
                        }
                    )
                } else {
                    // Even in this case the club session is replaced by the admin's before the
                    // error is reported.
                    reportAsAdmin("Failed to get user id")
                }
            }
            .addOnFailureListener { e ->
                val germanErrorMessage = translateFirebaseError(e)
                // Account creation failed, so the admin session is never replaced. The German
                // translation is reported directly, without the sign-back-in step.
                onError(germanErrorMessage)
            }
    }

    // Similar function for updating existing club user
    fun updateClubUser(
        context: Context,
        clubUserId: String, // <-- existing user ID
        clubName: String,
        associationRegister: String,
        regionIds: MutableList<String>,
        registrationNumber: String,
        eintrag: String,
        isRegistered: Boolean,
        grundungsjahr: String,
        mitgliederzahl: String,
        stand: Long,
        vorstandMembers: MutableList<Vorstand>,
        funktionaereMembers: MutableList<Funktionaere>,
        masterAddress: String,
        houseNo: String,
        postcode: String,
        ort: String,
        masterEmail: String,
        masterPhone: String,
        billingFirstName: String,
        billingLastName: String,
        billingFunction: String,
        billingStreet: String,
        billingHouseNo: String,
        billingPostcode: String,
        billingOrt: String,
        billingEmail: String,
        billingTelephone: String,
        billingAccountHolderName: String,
        billingIBAN: String,
        billingSWIFT: String,
        billingBankName: String,
        billingSameAsContact: Boolean,
        websiteName: String,
        websiteUrl: String,
        locationUrl: String,
        foundingHistory: String,
        characters: MutableList<Character>,
        clubImageUri: Uri?,
        clubCoverUri: Uri?,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // Updates an existing club record in place. It does not touch the club's auth account or
        // the signed-in session. New images are uploaded first, and then a single updateChildren
        // writes all fields at once.
        val storage = FirebaseStorage.getInstance()
        // The reference points at the club's own node, so the update keys below are paths relative
        // to that club.
        val database = FirebaseDatabase.getInstance().getReference("club_users").child(clubUserId)

        // Upload all new images first
        uploadClubImagesWithAllMedia(
            context = context,
            storage = storage,
            clubUserId = clubUserId,
            clubImageUri = clubImageUri,
            clubCoverUri = clubCoverUri,
            characters = characters,
            vorstandMembers = vorstandMembers,
            funktionaereMembers = funktionaereMembers,
            onComplete = { clubImageUrl, clubCoverUrl, charactersWithUrls, vorstandWithUrls, funktionaereWithUrls ->
                // Build update data
                val updates = mutableMapOf<String, Any?>(
                    "clubName" to clubName,
                    "regionIds" to regionIds,
                    "updatedAt" to ServerValue.TIMESTAMP
                ).apply {
                    // Unlike creation, id, email, createdAt and the two image URLs are not in the
                    // base map, so they keep their stored values unless set below.
                    put("registrationNumber", registrationNumber)
                    put("associationRegister", associationRegister)
                    put("eintrag", eintrag)
                    put("isRegistered", isRegistered)
                    put("grundungsjahr", grundungsjahr)
                    put("mitgliederzahl", mitgliederzahl)
                    put("stand", stand)
                    put("masterAddress", masterAddress)
                    put("houseNo", houseNo)
                    put("postcode", postcode)
                    put("ort", ort)
                    put("masterEmail", masterEmail)
                    put("masterPhone", masterPhone)
                    put("billingFirstName", billingFirstName)
                    put("billingLastName", billingLastName)
                    put("billingFunction", billingFunction)
                    put("billingStreet", billingStreet)
                    put("billingHouseNo", billingHouseNo)
                    put("billingPostcode", billingPostcode)
                    put("billingOrt", billingOrt)
                    put("billingEmail", billingEmail)
                    put("billingTelephone", billingTelephone)
                    put("billingAccountHolderName", billingAccountHolderName)
                    put("billingIBAN", billingIBAN)
                    put("billingSWIFT", billingSWIFT)
                    put("billingBankName", billingBankName)
                    put("billingSameAsContact", billingSameAsContact)
                    put("websiteName", websiteName)
                    put("websiteUrl", websiteUrl)
                    put("locationUrl", locationUrl)
                    put("foundingHistory", foundingHistory)
                }

                // If new images uploaded, add their URLs
                if (clubImageUrl != null) updates["clubImageUrl"] = clubImageUrl
                if (clubCoverUrl != null) updates["clubCoverUrl"] = clubCoverUrl

                // Vorstand
                if (vorstandWithUrls.isNotEmpty()) {
                    // Example: a board whose last member was removed sends null, and
                    // updateChildren deletes vorstandMembers. A board with one member sends a
                    // one-element list that replaces the stored list entirely.
                    updates["vorstandMembers"] = vorstandWithUrls.map { vorstand ->
                        mapOf(
                            "name" to vorstand.name,
                            "email" to vorstand.email,
                            "phone" to vorstand.phone,
                            "imageUrl" to (vorstand.imageUrl ?: "")
                        )
                    }
                } else updates["vorstandMembers"] = null // an emptied list removes the stored one

                // Funktionaere
                if (funktionaereWithUrls.isNotEmpty()) {
                    updates["funktionaereMembers"] = funktionaereWithUrls.map { funktionaere ->
                        mapOf(
                            "functionInClub" to funktionaere.functionInClub,
                            "name" to funktionaere.name,
                            "email" to funktionaere.email,
                            "phone" to funktionaere.phone,
                            "imageUrl" to (funktionaere.imageUrl ?: "")
                        )
                    }
                } else updates["funktionaereMembers"] = null

                // Characters
                if (charactersWithUrls.isNotEmpty()) {
                    // Characters follow the same replace-or-remove rule: any character not passed
                    // in is gone after the update.
                    updates["characters"] = charactersWithUrls.map { character ->
                        mapOf(
                            "title" to character.title,
                            "narrenruf" to character.narrenruf,
                            "foundingYear" to character.foundingYear,
                            "description" to character.description,
                            "imageUrl" to (character.imageUrl ?: "")
                        )
                    }
                } else updates["characters"] = null

                // Update database
                database.updateChildren(updates)
                    .addOnSuccessListener { onSuccess() }
                    .addOnFailureListener { e -> onError("Failed to update club user: ${e.message}") }
            },
            onError = { error -> onError(error) }
        )
    }

    /**
     * Works out the file extension and content type from the MIME type the content resolver
     * reports. SVG is matched first and given the svg extension directly; otherwise MimeTypeMap
     * supplies the extension. Examples: image/png gives png with image/png; a null type gives jpg
     * with image/jpeg; a type MimeTypeMap has no extension for gives jpg and keeps that type.
     */
    private fun resolveImageExtensionAndType(context: Context, uri: Uri): Pair<String, String?> {
        val mimeType = context.contentResolver.getType(uri)
        if (mimeType == "image/svg+xml") {
            return "svg" to mimeType
        }

        val extension = mimeType?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
        return if (extension != null) extension to mimeType else "jpg" to (mimeType ?: "image/jpeg")
    }

    // Helper function to upload club images AND all media URLs
    private fun uploadClubImagesWithAllMedia(
        context: Context,
        storage: FirebaseStorage,
        clubUserId: String,
        clubImageUri: Uri?,
        clubCoverUri: Uri?,
        characters: MutableList<Character>,
        vorstandMembers: MutableList<Vorstand>,
        funktionaereMembers: MutableList<Funktionaere>,
        onComplete: (String?, String?, MutableList<Character>, MutableList<Vorstand>, MutableList<Funktionaere>) -> Unit,
        onError: (String) -> Unit
    ) {
        // All files of one club live under clubs/<id> with fixed names per slot. A later upload
        // for the same slot and extension therefore overwrites the earlier file.
        val storageRef = storage.reference.child("clubs/$clubUserId")

        // completedUploads is shared by every upload callback through checkCompletion and is
        // compared against totalUploads, which is fixed before any upload starts.
        var completedUploads = 0
        var totalUploads = 0
        // Every non-null URI adds one to the total. Example: a club image, no cover, and two of
        // three characters with an imageUri give a total of 3.
        if (clubImageUri != null) totalUploads++
        if (clubCoverUri != null) totalUploads++
        totalUploads += characters.count { it.imageUri != null } +
                vorstandMembers.count { it.imageUri != null } +
                funktionaereMembers.count { it.imageUri != null }

        // With nothing to upload, onComplete gets null URLs and the caller's own lists, not
        // copies. createClubUser stores a null URL as an empty string, while updateClubUser leaves
        // the stored URL untouched.
        if (totalUploads == 0) {
            onComplete(null, null, characters, vorstandMembers, funktionaereMembers)
            return
        }

        var clubImageUrl: String? = null
        var clubCoverUrl: String? = null
        // The copies leave the caller's lists unchanged. Upload callbacks replace entries in these
        // copies by index, so positions must match the original lists.
        val charactersWithUrls = characters.toMutableList()
        val vorstandWithUrls = vorstandMembers.toMutableList()
        val funktionaereWithUrls = funktionaereMembers.toMutableList()

        // This local function lets every upload listener share one counter and the captured URL
        // variables. onComplete fires when the count reaches totalUploads, which happens only if
        // every upload and URL lookup succeeds.
        fun checkCompletion() {
            completedUploads++
            if (completedUploads == totalUploads) {
                onComplete(clubImageUrl, clubCoverUrl, charactersWithUrls, vorstandWithUrls, funktionaereWithUrls)
            }
        }

        // Upload club image
        clubImageUri?.let { uri ->
            val (extension, mimeType) = resolveImageExtensionAndType(context, uri)
            // The club image and the cover get an explicit content type from
            // resolveImageExtensionAndType. The character and member images below are uploaded
            // without metadata, under a .jpg name.
            val metadata = StorageMetadata.Builder()
                .setContentType(mimeType)
                .build()

            // Example: a PNG club image is stored as clubs/<id>/club_image.png with content type
            // image/png.
            val imageRef = storageRef.child("club_image.$extension")
            // The URL is stored and counted only after both putFile and the download URL lookup
            // succeed. A failed upload reports onError and is never counted, so onComplete does
            // not follow for this run.
            imageRef.putFile(uri, metadata)
                .addOnSuccessListener { snapshot ->
                    snapshot.storage.downloadUrl.addOnSuccessListener { downloadUri ->
                        clubImageUrl = downloadUri.toString()
                        checkCompletion()
                    }
                }
                .addOnFailureListener { e -> onError("Failed to upload club image: ${e.message}") }
        }

        // Upload club cover
        clubCoverUri?.let { uri ->
            val (extension, mimeType) = resolveImageExtensionAndType(context, uri)
            val metadata = StorageMetadata.Builder()
                .setContentType(mimeType)
                .build()

            val coverRef = storageRef.child("club_cover.$extension")
            coverRef.putFile(uri, metadata)
                .addOnSuccessListener { snapshot ->
                    snapshot.storage.downloadUrl.addOnSuccessListener { downloadUri ->
                        clubCoverUrl = downloadUri.toString()
                        checkCompletion()
                    }
                }
                .addOnFailureListener { e -> onError("Failed to upload club cover: ${e.message}") }
        }

        // Upload character images
        characters.forEachIndexed { index, character ->
            character.imageUri?.let { uri ->
                val charRef = storageRef.child("characters/character_$index.jpg")
                // The index in the file name ties each file to the character's position in the
                // list. The copy at that index gets the download URL and its imageUri cleared, so
                // the written record holds only the remote URL.
                charRef.putFile(uri)
                    .addOnSuccessListener { snapshot ->
                        snapshot.storage.downloadUrl.addOnSuccessListener { downloadUri ->
                            charactersWithUrls[index] = character.copy(
                                imageUri = null, // <- clear local URI
                                imageUrl = downloadUri.toString()
                            )
                            checkCompletion()
                        }
                    }
                    .addOnFailureListener { e -> onError("Failed to upload character image $index: ${e.message}") }
            }
        }

        // Upload vorstand images
        vorstandMembers.forEachIndexed { index, vorstand ->
            vorstand.imageUri?.let { uri ->
                val vorstandRef = storageRef.child("vorstand/vorstand_$index.jpg")
                // Board members use the same per-index naming. Members without an imageUri stay as
                // passed and keep any imageUrl they already carry.
                vorstandRef.putFile(uri)
                    .addOnSuccessListener { snapshot ->
                        snapshot.storage.downloadUrl.addOnSuccessListener { downloadUri ->
                            vorstandWithUrls[index] = vorstand.copy(
                                imageUrl = downloadUri.toString(),
                                imageUri = null // <- clear local URI
                            )
                            checkCompletion()
                        }
                    }
                    .addOnFailureListener { e -> onError("Failed to upload vorstand image $index: ${e.message}") }
            }
        }

        // Upload funktionär images
        funktionaereMembers.forEachIndexed { index, funktionaer ->
            funktionaer.imageUri?.let { uri ->
                val funktionaerRef = storageRef.child("funktionaere/funktionaer_$index.jpg")
                // Funktionaere follow the same pattern under clubs/<id>/funktionaere, with the
                // same index-based replacement in the copied list.
                funktionaerRef.putFile(uri)
                    .addOnSuccessListener { snapshot ->
                        snapshot.storage.downloadUrl.addOnSuccessListener { downloadUri ->
                            funktionaereWithUrls[index] = funktionaer.copy(
                                imageUrl = downloadUri.toString(),
                                imageUri = null // <- clear local URI
                            )
                            checkCompletion()
                        }
                    }
                    .addOnFailureListener { e -> onError("Failed to upload funktionär image $index: ${e.message}") }
            }
        }
    }

    // Function to fetch all club users with region data
    fun fetchClubUsersWithRegionData(onResult: (List<ClubUser>) -> Unit, onError: (String) -> Unit) {
        // Starts a one-time read of regions and hands AllClubUsersRegionsListener the club_users
        // reference and both callbacks. getAllClubUsers below starts exactly the same read.
        val database = FirebaseDatabase.getInstance()
        val clubUsersRef = database.getReference("club_users")
        val regionsRef = database.getReference("regions")

        // First, get all regions to map regionId to region title
        regionsRef.addListenerForSingleValueEvent(AllClubUsersRegionsListener(clubUsersRef, onResult, onError))
    }

    /**
     * Reads one club node once. The snapshot goes to FetchClubUserWithRegionByIdListener together
     * with the database instance and both callbacks.
     */
    fun fetchClubUserWithRegionById(
        clubUserId: String,
        onResult: (ClubUser?) -> Unit,
        onError: (String) -> Unit
    ) {
        val database = FirebaseDatabase.getInstance()
        val clubUserRef = database.getReference("club_users").child(clubUserId)

        clubUserRef.addListenerForSingleValueEvent(FetchClubUserWithRegionByIdListener(onResult, database, onError))
    }

    /**
     * Does the same as fetchClubUsersWithRegionData; only the name of the success callback
     * differs.
     */
    fun getAllClubUsers(
        onSuccess: (List<ClubUser>) -> Unit,
        onError: (String) -> Unit
    ) {
        val database = FirebaseDatabase.getInstance()
        val regionsRef = database.getReference("regions")
        val clubUsersRef = database.getReference("club_users")

        regionsRef.addListenerForSingleValueEvent(AllClubUsersRegionsListener(clubUsersRef, onSuccess, onError))
    }

    /**
     * Builds a ClubUser from one club_users child and turns every missing field into a default: an
     * empty string, 0L for the timestamps and stand, true for isRegistered and false for
     * billingSameAsContact. Region ids are resolved to titles through regionsMap.
     */
    fun parseClubUserData(
        snapshot: DataSnapshot,
        regionsMap: Map<String, String>
    ): ClubUser {
        val id = snapshot.child("id").getValue(String::class.java) ?: ""
        val clubName = snapshot.child("clubName").getValue(String::class.java) ?: ""
        val email = snapshot.child("email").getValue(String::class.java) ?: ""
        val clubImageUrl = snapshot.child("clubImageUrl").getValue(String::class.java) ?: ""
        val clubCoverUrl = snapshot.child("clubCoverUrl").getValue(String::class.java) ?: ""
        // createdAt and updatedAt hold the server-filled milliseconds; a record without them reads
        // as 0L.
        val createdAt = snapshot.child("createdAt").getValue(Long::class.java) ?: 0L
        val updatedAt = snapshot.child("updatedAt").getValue(Long::class.java) ?: 0L

        // Parse regionIds (can be List<String> or single string)
        val regionIds = mutableListOf<String>()
        val regionIdsSnapshot = snapshot.child("regionIds")

        // A regionIds node takes precedence, and the single regionId string is read only when that
        // node is absent. Children of regionIds that are not strings are skipped.
        if (regionIdsSnapshot.exists()) {
            regionIdsSnapshot.children.forEach { regionSnapshot ->
                regionSnapshot.getValue(String::class.java)?.let { regionId ->
                    regionIds.add(regionId)
                }
            }
        } else {
            // fallback: regionId as string
            val singleRegionId = snapshot.child("regionId").getValue(String::class.java) ?: ""
            if (singleRegionId.isNotEmpty()) {
                regionIds.add(singleRegionId)
            }
        }

        // Map regionIds to titles
        val regionTitles = regionIds.mapNotNull { regionId ->
            regionsMap[regionId] ?: if(regionId == "-OXJu-ZLcaBli6rjsHNy") {
                "Keinem Verband angehörig"
            } else null
        }

        // regionTitles is built with mapNotNull. Ids missing from regionsMap are dropped, except
        // one fixed id that maps to a fixed German label. The titles list can therefore be shorter
        // than regionIds, with positions not lined up. Example: ids a and b with a map holding
        // only a give a single title.
        val registrationNumber = snapshot.child("registrationNumber").getValue(String::class.java) ?: ""
        val associationRegister = snapshot.child("associationRegister").getValue(String::class.java) ?: ""
        val eintrag = snapshot.child("eintrag").getValue(String::class.java) ?: ""
        // isRegistered defaults to true, so a record without the flag counts as registered.
        val isRegistered = snapshot.child("isRegistered").getValue(Boolean::class.java) ?: true
        val grundungsjahr = snapshot.child("grundungsjahr").getValue(String::class.java) ?: ""
        val mitgliederzahl = snapshot.child("mitgliederzahl").getValue(String::class.java) ?: ""
        val stand = snapshot.child("stand").getValue(Long::class.java) ?: 0L
        val masterAddress = snapshot.child("masterAddress").getValue(String::class.java) ?: ""
        val houseNo = snapshot.child("houseNo").getValue(String::class.java) ?: ""
        val postcode = snapshot.child("postcode").getValue(String::class.java) ?: ""
        val ort = snapshot.child("ort").getValue(String::class.java) ?: ""
        val masterEmail = snapshot.child("masterEmail").getValue(String::class.java) ?: ""
        val masterPhone = snapshot.child("masterPhone").getValue(String::class.java) ?: ""

        // Billing data
        val billingFirstName = snapshot.child("billingFirstName").getValue(String::class.java) ?: ""
        val billingLastName = snapshot.child("billingLastName").getValue(String::class.java) ?: ""
        val billingFunction = snapshot.child("billingFunction").getValue(String::class.java) ?: ""
        val billingStreet = snapshot.child("billingStreet").getValue(String::class.java) ?: ""
        val billingHouseNo = snapshot.child("billingHouseNo").getValue(String::class.java) ?: ""
        val billingPostcode = snapshot.child("billingPostcode").getValue(String::class.java) ?: ""
        val billingOrt = snapshot.child("billingOrt").getValue(String::class.java) ?: ""
        val billingEmail = snapshot.child("billingEmail").getValue(String::class.java) ?: ""
        val billingTelephone = snapshot.child("billingTelephone").getValue(String::class.java) ?: ""
        val billingAccountHolderName = snapshot.child("billingAccountHolderName").getValue(String::class.java) ?: ""
        val billingIBAN = snapshot.child("billingIBAN").getValue(String::class.java) ?: ""
        val billingSWIFT = snapshot.child("billingSWIFT").getValue(String::class.java) ?: ""
        val billingBankName = snapshot.child("billingBankName").getValue(String::class.java) ?: ""
        val billingSameAsContact = snapshot.child("billingSameAsContact").getValue(Boolean::class.java) ?: false

        val websiteName = snapshot.child("websiteName").getValue(String::class.java) ?: ""
        val websiteUrl = snapshot.child("websiteUrl").getValue(String::class.java) ?: ""
        val foundingHistory = snapshot.child("foundingHistory").getValue(String::class.java) ?: ""

        // Parse vorstand members
        val vorstandMembers = mutableListOf<Vorstand>()
        // Member lists are read from the child nodes in key order, which for lists written by the
        // save methods follows the original indices.
        val vorstandSnapshot = snapshot.child("vorstandMembers")
        vorstandSnapshot.children.forEach { memberSnapshot ->
            val name = memberSnapshot.child("name").getValue(String::class.java) ?: ""
            // imageUrl stays null only when the key is missing. A stored empty string comes back
            // as an empty string.
            val imageUrl = memberSnapshot.child("imageUrl").getValue(String::class.java)
            val email = memberSnapshot.child("email").getValue(String::class.java) ?: ""
            val phone = memberSnapshot.child("phone").getValue(String::class.java) ?: ""

            vorstandMembers.add(Vorstand(name, email, phone, imageUrl = imageUrl))
        }

        // Parse funktionäre members
        val funktionaereMembers = mutableListOf<Funktionaere>()
        val funktionaereSnapshot = snapshot.child("funktionaereMembers")
        funktionaereSnapshot.children.forEach { memberSnapshot ->
            val functionInClub = memberSnapshot.child("functionInClub").getValue(String::class.java) ?: ""
            val name = memberSnapshot.child("name").getValue(String::class.java) ?: ""
            val email = memberSnapshot.child("email").getValue(String::class.java) ?: ""
            val phone = memberSnapshot.child("phone").getValue(String::class.java) ?: ""
            val imageUrl = memberSnapshot.child("imageUrl").getValue(String::class.java)

            funktionaereMembers.add(Funktionaere(functionInClub, name, email, phone, imageUrl))
        }

        // Parse characters
        val characters = mutableListOf<Character>()
        val charactersSnapshot = snapshot.child("characters")
        charactersSnapshot.children.forEach { characterSnapshot ->
            val title = characterSnapshot.child("title").getValue(String::class.java) ?: ""
            val narrenruf = characterSnapshot.child("narrenruf").getValue(String::class.java) ?: ""
            val foundingYear = characterSnapshot.child("foundingYear").getValue(String::class.java) ?: ""
            val description = characterSnapshot.child("description").getValue(String::class.java) ?: ""
            val imageUrl = characterSnapshot.child("imageUrl").getValue(String::class.java)

            characters.add(Character(title, description, foundingYear, narrenruf, imageUrl = imageUrl))
        }

        val locationUrl = snapshot.child("locationUrl").getValue(String::class.java) ?: ""

        return ClubUser(
            id = id,
            clubName = clubName,
            associationRegister = associationRegister,
            email = email,
            regionIds = regionIds,
            regionTitles = regionTitles,
            clubImageUrl = clubImageUrl,
            clubCoverUrl = clubCoverUrl,
            createdAt = createdAt,
            updatedAt = updatedAt,
            registrationNumber = registrationNumber,
            eintrag = eintrag,
            isRegistered = isRegistered,
            grundungsjahr = grundungsjahr,
            mitgliederzahl = mitgliederzahl,
            stand = stand,
            vorstandMembers = vorstandMembers,
            masterAddress = masterAddress,
            houseNo = houseNo,
            postcode = postcode,
            ort = ort,
            masterEmail = masterEmail,
            masterPhone = masterPhone,
            billingFirstName = billingFirstName,
            billingLastName = billingLastName,
            billingFunction = billingFunction,
            billingStreet = billingStreet,
            billingHouseNo = billingHouseNo,
            billingPostcode = billingPostcode,
            billingOrt = billingOrt,
            billingEmail = billingEmail,
            billingTelephone = billingTelephone,
            billingAccountHolderName = billingAccountHolderName,
            billingIBAN = billingIBAN,
            billingSWIFT = billingSWIFT,
            billingBankName = billingBankName,
            billingSameAsContact = billingSameAsContact,
            locationUrl = locationUrl,
            websiteName = websiteName,
            websiteUrl = websiteUrl,
            foundingHistory = foundingHistory,
            funktionaereMembers = funktionaereMembers,
            characters = characters
        )
    }

    /**
     * Reads club_users/<clubId> once; ClubUserByIdListener handles the snapshot and both
     * callbacks.
     */
    fun getClubUserById(
        clubId: String,
        onSuccess: (ClubUser?) -> Unit,
        onError: (String) -> Unit
    ) {
        val database = FirebaseDatabase.getInstance()
            .getReference("club_users")
            .child(clubId)

        database.addListenerForSingleValueEvent(ClubUserByIdListener(onSuccess, onError))
    }

    fun getClubUsersByRegion(regionId: String, onSuccess: (List<ClubUser>) -> Unit, onError: (String) -> Unit) {
        val database = FirebaseDatabase.getInstance().getReference("club_users")
        // Clubs are written with a "regionIds" list, which no query can match, so all clubs are
        // read once and those listing regionId are kept.
        database.addListenerForSingleValueEvent(
            ClubUsersByRegionListener({ clubs -> onSuccess(clubs.filter { regionId in it.regionIds }) }, onError))
    }

    /**
     * Reads all of club_users once; SearchClubUsersListener does the matching against searchQuery
     * and calls the callbacks.
     */
    fun searchClubUsersByName(searchQuery: String, onSuccess: (List<ClubUser>) -> Unit, onError: (String) -> Unit) {
        val database = FirebaseDatabase.getInstance().getReference("club_users")
        database.addListenerForSingleValueEvent(SearchClubUsersListener(searchQuery, onSuccess, onError))
    }

    /**
     * Same parsing as the overload above but without a regions map, so regionTitles is always
     * empty. Callers needing titles must use the other overload.
     */
    fun parseClubUserData(
        snapshot: DataSnapshot
    ): ClubUser {
        val id = snapshot.child("id").getValue(String::class.java) ?: ""
        val clubName = snapshot.child("clubName").getValue(String::class.java) ?: ""
        val email = snapshot.child("email").getValue(String::class.java) ?: ""
        val clubImageUrl = snapshot.child("clubImageUrl").getValue(String::class.java) ?: ""
        val clubCoverUrl = snapshot.child("clubCoverUrl").getValue(String::class.java) ?: ""
        val createdAt = snapshot.child("createdAt").getValue(Long::class.java) ?: 0L
        val updatedAt = snapshot.child("updatedAt").getValue(Long::class.java) ?: 0L

        // Parse regionIds (can be List<String> or single string)
        val regionIds = mutableListOf<String>()
        val regionIdsSnapshot = snapshot.child("regionIds")

        if (regionIdsSnapshot.exists()) {
            // If it's a list
            regionIdsSnapshot.children.forEach { regionSnapshot ->
                regionSnapshot.getValue(String::class.java)?.let { regionId ->
                    regionIds.add(regionId)
                }
            }
        } else {
            // fallback: maybe single "regionId"
            val singleRegionId = snapshot.child("regionId").getValue(String::class.java) ?: ""
            if (singleRegionId.isNotEmpty()) {
                regionIds.add(singleRegionId)
            }
        }

        // Region titles are not resolved here
        val regionTitles = emptyList<String>()

        val registrationNumber = snapshot.child("registrationNumber").getValue(String::class.java) ?: ""
        val associationRegister = snapshot.child("associationRegister").getValue(String::class.java) ?: ""
        val eintrag = snapshot.child("eintrag").getValue(String::class.java) ?: ""
        // The defaults match the overload with regionsMap: true for isRegistered, false for
        // billingSameAsContact, and empty strings or 0L elsewhere.
        val isRegistered = snapshot.child("isRegistered").getValue(Boolean::class.java) ?: true
        val grundungsjahr = snapshot.child("grundungsjahr").getValue(String::class.java) ?: ""
        val mitgliederzahl = snapshot.child("mitgliederzahl").getValue(String::class.java) ?: ""
        val stand = snapshot.child("stand").getValue(Long::class.java) ?: 0L
        val masterAddress = snapshot.child("masterAddress").getValue(String::class.java) ?: ""
        val houseNo = snapshot.child("houseNo").getValue(String::class.java) ?: ""
        val postcode = snapshot.child("postcode").getValue(String::class.java) ?: ""
        val ort = snapshot.child("ort").getValue(String::class.java) ?: ""
        val masterEmail = snapshot.child("masterEmail").getValue(String::class.java) ?: ""
        val masterPhone = snapshot.child("masterPhone").getValue(String::class.java) ?: ""

        val billingFirstName = snapshot.child("billingFirstName").getValue(String::class.java) ?: ""
        val billingLastName = snapshot.child("billingLastName").getValue(String::class.java) ?: ""
        val billingFunction = snapshot.child("billingFunction").getValue(String::class.java) ?: ""
        val billingStreet = snapshot.child("billingStreet").getValue(String::class.java) ?: ""
        val billingHouseNo = snapshot.child("billingHouseNo").getValue(String::class.java) ?: ""
        val billingPostcode = snapshot.child("billingPostcode").getValue(String::class.java) ?: ""
        val billingOrt = snapshot.child("billingOrt").getValue(String::class.java) ?: ""
        val billingEmail = snapshot.child("billingEmail").getValue(String::class.java) ?: ""
        val billingTelephone = snapshot.child("billingTelephone").getValue(String::class.java) ?: ""
        val billingAccountHolderName = snapshot.child("billingAccountHolderName").getValue(String::class.java) ?: ""
        val billingIBAN = snapshot.child("billingIBAN").getValue(String::class.java) ?: ""
        val billingSWIFT = snapshot.child("billingSWIFT").getValue(String::class.java) ?: ""
        val billingBankName = snapshot.child("billingBankName").getValue(String::class.java) ?: ""
        val billingSameAsContact = snapshot.child("billingSameAsContact").getValue(Boolean::class.java) ?: false

        val locationUrl = snapshot.child("locationUrl").getValue(String::class.java) ?: ""
        val websiteName = snapshot.child("websiteName").getValue(String::class.java) ?: ""
        val websiteUrl = snapshot.child("websiteUrl").getValue(String::class.java) ?: ""
        val foundingHistory = snapshot.child("foundingHistory").getValue(String::class.java) ?: ""

        val vorstandMembers = mutableListOf<Vorstand>()
        snapshot.child("vorstandMembers").children.forEach { memberSnapshot ->
            vorstandMembers.add(
                Vorstand(
                    name = memberSnapshot.child("name").getValue(String::class.java) ?: "",
                    imageUrl = memberSnapshot.child("imageUrl").getValue(String::class.java),
                    email = memberSnapshot.child("email").getValue(String::class.java) ?: "",
                    phone = memberSnapshot.child("phone").getValue(String::class.java) ?: ""
                )
            )
        }

        val funktionaereMembers = mutableListOf<Funktionaere>()
        snapshot.child("funktionaereMembers").children.forEach { memberSnapshot ->
            funktionaereMembers.add(
                Funktionaere(
                    functionInClub = memberSnapshot.child("functionInClub").getValue(String::class.java) ?: "",
                    imageUrl = memberSnapshot.child("imageUrl").getValue(String::class.java),
                    name = memberSnapshot.child("name").getValue(String::class.java) ?: "",
                    email = memberSnapshot.child("email").getValue(String::class.java) ?: "",
                    phone = memberSnapshot.child("phone").getValue(String::class.java) ?: ""
                )
            )
        }

        val characters = mutableListOf<Character>()
        snapshot.child("characters").children.forEach { characterSnapshot ->
            characters.add(
                Character(
                    title = characterSnapshot.child("title").getValue(String::class.java) ?: "",
                    imageUrl = characterSnapshot.child("imageUrl").getValue(String::class.java),
                    narrenruf = characterSnapshot.child("narrenruf").getValue(String::class.java) ?: "",
                    foundingYear = characterSnapshot.child("foundingYear").getValue(String::class.java) ?: "",
                    description = characterSnapshot.child("description").getValue(String::class.java) ?: "",
                )
            )
        }

        return ClubUser(
            id = id,
            clubName = clubName,
            email = email,
            associationRegister = associationRegister,
            regionIds = regionIds,
            regionTitles = regionTitles, // empty here
            clubImageUrl = clubImageUrl,
            clubCoverUrl = clubCoverUrl,
            createdAt = createdAt,
            updatedAt = updatedAt,
            registrationNumber = registrationNumber,
            eintrag = eintrag,
            isRegistered = isRegistered,
            grundungsjahr = grundungsjahr,
            mitgliederzahl = mitgliederzahl,
            stand = stand,
            masterAddress = masterAddress,
            houseNo = houseNo,
            postcode = postcode,
            ort = ort,
            masterEmail = masterEmail,
            masterPhone = masterPhone,
            billingFirstName = billingFirstName,
            billingLastName = billingLastName,
            billingFunction = billingFunction,
            billingStreet = billingStreet,
            billingHouseNo = billingHouseNo,
            billingPostcode = billingPostcode,
            billingOrt = billingOrt,
            billingEmail = billingEmail,
            billingTelephone = billingTelephone,
            billingAccountHolderName = billingAccountHolderName,
            billingIBAN = billingIBAN,
            billingSWIFT = billingSWIFT,
            billingBankName = billingBankName,
            billingSameAsContact = billingSameAsContact,
            locationUrl = locationUrl,
            websiteName = websiteName,
            websiteUrl = websiteUrl,
            foundingHistory = foundingHistory,
            vorstandMembers = vorstandMembers,
            funktionaereMembers = funktionaereMembers,
            characters = characters
        )
    }

    /**
     * Delete club user and all associated data from Firebase
     */
    fun deleteClubUser(
        clubUser: ClubUser,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit
    ) {
        // Storage and the club's node are resolved here but used only after the events have been
        // deleted.
        val storage = FirebaseStorage.getInstance()
        val database = FirebaseDatabase.getInstance().getReference("club_users").child(clubUser.id)

        android.util.Log.e("userId", "Deleting club user with ID: ${clubUser.id}")
        // Deletion runs strictly in sequence: events and their files, then the club image and
        // cover, then the record, and finally the auth account through deleteUser. If deleting the
        // events fails, nothing else is touched.
        deleteAllEventsByClubUser(
            clubUserId = clubUser.id,
            onSuccess = {
                 deleteClubUserData(clubUser, database, onSuccess, onError, storage)
            },
            onError = { error ->
                onError("Failed to delete club events: $error")
            }
        )


    }

    /**
     * Deletes one Storage file by URL and calls onComplete once in every case: null or empty URL,
     * success, failed delete, or a URL that cannot be resolved. Callers can therefore chain
     * deletions without handling errors.
     */
    private fun deleteImage(storage: FirebaseStorage, url: String?, onComplete: () -> Unit) {
        if (url.isNullOrEmpty()) {
            onComplete()
            return
        }

        try {
            val imageRef = storage.getReferenceFromUrl(url)
            imageRef.delete()
                .addOnSuccessListener { onComplete() }
                .addOnFailureListener {
                    // Continue even if deletion fails
                    onComplete()
                }
        } catch (e: Exception) {
            // Continue even if the URL can't be resolved
            onComplete()
        }
    }

    /**
     * Runs the image deletions and the record removal for deleteClubUser, in that order.
     */
    private fun deleteClubUserData(
        clubUser: ClubUser,
        database: DatabaseReference,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit,
        storage: FirebaseStorage
    ) {

        // The cover is deleted only after the image step finishes, and the record is removed only
        // after the cover step, so the three steps never overlap.
        deleteImage(storage, clubUser.clubImageUrl) {
            deleteImage(storage, clubUser.clubCoverUrl) {
                            // Finally, delete user data from database
                            database.removeValue()
                                .addOnSuccessListener {
                                    // onSuccess is reported once the record is gone, before the
                                    // account deletion request is even sent; deleteUser then
                                    // reports that request's outcome to the same callbacks.
                                    onSuccess("Club erfolgreich gelöscht")
                                    deleteUser(clubUser.id, onSuccess, onError)
                                }
                                .addOnFailureListener { e ->
                                    onError("Failed to delete user data: ${e.message}")
                                }
                        }
        }

    }



    /**
     * Delete all events for a specific club
     * @param clubUserId The ID of the club user
     * @param onSuccess Callback when all events are deleted
     * @param onError Callback when an error occurs
     */
    fun deleteAllEventsByClubUser(
        clubUserId: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // Queries events whose clubId equals the club id. The matches go to
        // DeleteAllEventsByClubUserListener together with Storage and the events reference.
        val database = FirebaseDatabase.getInstance()
        val storage = FirebaseStorage.getInstance()
        val eventsRef = database.getReference("events")

        // Query events by clubId
        eventsRef.orderByChild("clubId").equalTo(clubUserId)
            .addListenerForSingleValueEvent(DeleteAllEventsByClubUserListener(onSuccess, storage, eventsRef, onError))
    }

    /**
     * Collects every file URL stored in one event snapshot and deletes the files in parallel,
     * calling onComplete once all are accounted for. Failures are only logged, never reported, so
     * the caller always continues.
     */
    fun deleteEventFiles(
        eventSnapshot: DataSnapshot,
        storage: FirebaseStorage,
        onComplete: () -> Unit
    ) {
        // URLs are gathered from the four top-level file nodes' url, each location's flyer/url,
        // each toilet's file/url and each document's url, as events are written. Null values are
        // dropped.
        val filesToDelete = mutableListOf<String>()

        // Collect all file URLs from the event
        filesToDelete.addAll(
            listOfNotNull(
                eventSnapshot.child("eventImage/url").getValue(String::class.java),
                eventSnapshot.child("lineUp/url").getValue(String::class.java),
                eventSnapshot.child("groundPlan/url").getValue(String::class.java),
                eventSnapshot.child("sponsorLogo/url").getValue(String::class.java)
            )
        )

        // Add locations flyers
        filesToDelete.addAll(
            eventSnapshot.child("locations").children.mapNotNull { locationSnapshot ->
                locationSnapshot.child("flyer/url").getValue(String::class.java)
            }
        )

        // Add toilets files
        filesToDelete.addAll(
            eventSnapshot.child("toilets").children.mapNotNull { it.child("file/url").getValue(String::class.java) }
        )

        // Add documents files
        filesToDelete.addAll(
            eventSnapshot.child("documents").children.mapNotNull { documentSnapshot ->
                documentSnapshot.child("url").getValue(String::class.java)
            }
        )

        // An event without files completes at once; otherwise the loop would start nothing and
        // onComplete would never run.
        if (filesToDelete.isEmpty()) {
            onComplete()
            return
        }

        // Success, failure and exception each add one to deletedFiles, so onComplete runs once,
        // when the count reaches the list size. Example: four URLs with one file already gone from
        // Storage: three successes plus one logged not-found failure make 4 and complete.
        var deletedFiles = 0
        filesToDelete.forEach { fileUrl ->
            try {
                storage.getReferenceFromUrl(fileUrl)
                    .delete()
                    .addOnSuccessListener {
                        deletedFiles++
                        if (deletedFiles == filesToDelete.size) {
                            onComplete()
                        }
                    }
                    .addOnFailureListener { storageError ->
                        val error = storageError.message ?: ""
                        // The not-found test only chooses the log level, debug or error. The file
                        // is counted either way.
                        val is404Error = error.contains("404") || 
                                error.contains("Not Found") || 
                                error.contains("Object does not exist") ||
                                (storageError is StorageException && 
                                 storageError.errorCode == StorageException.ERROR_OBJECT_NOT_FOUND)
                        
                        if (is404Error) {
                            Log.d(
                                "DeleteEventFiles",
                                "File not found (404), skipping: $fileUrl"
                            )
                        } else {
                            Log.e(
                                "DeleteEventFiles",
                                "Failed to delete file: $fileUrl, Error: ${storageError.localizedMessage}"
                            )
                        }
                        // Continue even if file deletion fails
                        deletedFiles++
                        if (deletedFiles == filesToDelete.size) {
                            onComplete()
                        }
                    }
            } catch (e: Exception) {
                // If URL parsing fails or file reference creation fails, skip it
                Log.w("DeleteEventFiles", "Exception deleting file, skipping: $fileUrl, Error: ${e.message}")
                deletedFiles++
                if (deletedFiles == filesToDelete.size) {
                    onComplete()
                }
            }
        }
    }

    /**
     * Sends the uid to the backend behind FirebaseRetrofitClient.userApiService so that the auth
     * account is deleted there. The device's own session is not involved.
     */
    fun deleteUser(
        uid: String,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit
    ) {
        val apiService = FirebaseRetrofitClient.userApiService
        android.util.Log.e("userId", "Deleting user with UID: $uid")

        val request =
            DeleteUserRequest(uid = uid)

        // enqueue returns at once and runs the request in the background. The result reaches
        // onSuccess or onError only through DeleteUserCallback.
        apiService.deleteUser(request)
            .enqueue(DeleteUserCallback(onSuccess, onError))
    }

    /**
     * Sets another user's password by uid through the same API service, with no re-authentication
     * on the device. Unlike resetPassword above, it does not act on the signed-in user.
     */
    fun resetUserPassword(
        uid: String,
        newPassword: String,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit
    ) {
        val apiService = FirebaseRetrofitClient.userApiService

        val request =
            ResetPasswordRequest(uid = uid, newPassword = newPassword)

        // The request runs asynchronously through enqueue, and ResetUserPasswordCallback reports
        // its result to the two callbacks.
        apiService.resetPassword(request)
            .enqueue(ResetUserPasswordCallback(onSuccess, onError))
    }
}
