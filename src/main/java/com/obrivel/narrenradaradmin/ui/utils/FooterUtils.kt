/*
 * Reads, writes and clears three sponsor slots stored as children sponsor_0 to sponsor_2 under the
 * "footersponsor" node of Firebase Realtime Database. No method returns a value: each reports its
 * result later through onSuccess or onError, called from Firebase listeners. Saving first uploads
 * any sponsor that has a local imageUri to Firebase Storage and puts the download URL in its
 * place. Each slot is then written on its own, and success is reported only after all three writes
 * finish. Slots that are missing, whether in the database or in the input list, become a default
 * Sponsor().
 */
package com.obrivel.narrenradaradmin.ui.utils

import android.content.Context
import android.net.Uri
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Sponsor

/**
 * Utility-Klasse für Footer-Sponsor Management
 */
object FooterUtils {

    /**
     * Lädt alle Footer-Sponsoren aus der Realtime Database
     */
    fun loadFooterSponsors(onSuccess: (List<Sponsor>) -> Unit, onError: (String) -> Unit) {
        val database = FirebaseDatabase.getInstance()
        val footerSponsorsRef = database.getReference("footersponsor")

        // The listener fires once with the current contents of the node and does not follow later
        // changes.
        footerSponsorsRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                try {
                    val sponsors = mutableListOf<Sponsor>()

                    // Iteriere über sponsor_0, sponsor_1, sponsor_2
                    for (i in 0..2) {
                        val sponsorKey = "sponsor_$i"
                        // A missing child gives null here, and data that cannot be mapped onto
                        // Sponsor throws, which the catch below turns into onError.
                        val sponsor = snapshot.child(sponsorKey).getValue(Sponsor::class.java)
                        // The list always has three entries in slot order, e.g. if only sponsor_1
                        // exists the result is [empty, sponsor_1, empty].
                        sponsors.add(sponsor ?: Sponsor()) // Füge leeren Sponsor hinzu falls nicht vorhanden
                    }

                    // An exception thrown by onSuccess itself is also caught and passed to
                    // onError.
                    onSuccess(sponsors)
                } catch (e: Exception) {
                    onError("Fehler beim Laden der Footer Sponsoren: ${e.message}")
                }
            }

            // Called when the read is refused or cannot complete, in which case onSuccess is not
            // called.
            override fun onCancelled(error: DatabaseError) {
                onError("Datenbankfehler: ${error.message}")
            }
        })
    }

    /**
     * Speichert Footer-Sponsoren in die Realtime Database
     * Für Sponsoren mit neuen Bildern: lädt zuerst hoch, dann speichert in DB
     */
    fun saveFooterSponsors(
        context: Context,
        sponsors: List<Sponsor>,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        val database = FirebaseDatabase.getInstance()
        val footerSponsorsRef = database.getReference("footersponsor")

        // Stelle sicher, dass wir genau 3 Sponsoren haben
        val sponsorsToSave = mutableListOf<Sponsor>()
        // Pads or cuts the input to exactly three, e.g. one sponsor given becomes [sponsors[0],
        // empty, empty], and with five given only the first three are kept.
        for (i in 0..2) {
            if (i < sponsors.size) {
                sponsorsToSave.add(sponsors[i])
            } else {
                sponsorsToSave.add(Sponsor()) // Leerer Sponsor
            }
        }

        // This counter is shared by all three completion callbacks. A slot that fails calls
        // onError and never increments it, so onSuccess is skipped, and onError can be called once
        // for each failed slot.
        var completedOperations = 0
        val totalOperations = 3

        // All three slots start at once, so they may finish in any order. For an upload, the copy
        // saved has imageUrl set to the download URL and imageUri set to null.
        sponsorsToSave.forEachIndexed { index, sponsor ->
            if (sponsor.imageUri != null) {
                // Upload neue Bilder zuerst
                uploadFooterSponsorImage(
                    context,
                    sponsor.imageUri!!,
                    index,
                    onImageUploadSuccess = { imageUrl ->
                        val updatedSponsor = sponsor.copy(imageUrl = imageUrl, imageUri = null)
                        saveFooterSponsorToDatabase(
                            footerSponsorsRef,
                            updatedSponsor,
                            index,
                            onSingleSuccess = {
                                completedOperations++
                                if (completedOperations == totalOperations) {
                                    onSuccess()
                                }
                            },
                            onSingleError = onError
                        )
                    },
                    onImageUploadError = onError
                )
            } else {
                // Speichere direkt in die Datenbank (bestehende URL oder leerer Sponsor)
                saveFooterSponsorToDatabase(
                    footerSponsorsRef,
                    sponsor,
                    index,
                    onSingleSuccess = {
                        completedOperations++
                        if (completedOperations == totalOperations) {
                            onSuccess()
                        }
                    },
                    onSingleError = onError
                )
            }
        }
    }

    /**
     * Lädt ein Footer-Sponsor Bild zu Firebase Storage
     */
    private fun uploadFooterSponsorImage(
        context: Context,
        imageUri: Uri,
        sponsorIndex: Int,
        onImageUploadSuccess: (String) -> Unit,
        onImageUploadError: (String) -> Unit
    ) {
        // The path depends only on the slot index, so a new image for a slot is stored at the same
        // path as the earlier one, and the name always ends in .jpg.
        val storage = FirebaseStorage.getInstance()
        val imageRef = storage.reference
            .child("footer_sponsors/sponsor_$sponsorIndex.jpg")

        val uploadTask = imageRef.putFile(imageUri)

        uploadTask.addOnSuccessListener {
            // The download URL is requested only after the upload succeeds. A failure in either
            // step goes to onImageUploadError, and the database write is then skipped.
            imageRef.downloadUrl.addOnSuccessListener { downloadUri ->
                onImageUploadSuccess(downloadUri.toString())
            }.addOnFailureListener { exception ->
                onImageUploadError("Fehler beim Abrufen der Bild-URL: ${exception.message}")
            }
        }.addOnFailureListener { exception ->
            onImageUploadError("Fehler beim Hochladen des Bildes: ${exception.message}")
        }
    }

    /**
     * Speichert einen einzelnen Footer-Sponsor in der Datenbank
     */
    private fun saveFooterSponsorToDatabase(
        footerSponsorsRef: DatabaseReference,
        sponsor: Sponsor,
        index: Int,
        onSingleSuccess: () -> Unit,
        onSingleError: (String) -> Unit
    ) {
        // setValue replaces everything stored in this slot with the fields of the given sponsor.
        val sponsorRef = footerSponsorsRef.child("sponsor_$index")

        sponsorRef.setValue(sponsor)
            .addOnSuccessListener {
                onSingleSuccess()
            }
            .addOnFailureListener { exception ->
                onSingleError("Fehler beim Speichern des Footer Sponsors: ${exception.message}")
            }
    }

    /**
     * Löscht einen Footer-Sponsor aus der Datenbank (setzt ihn auf leer)
     */
    fun clearFooterSponsor(
        sponsorIndex: Int,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // The index is checked before any database access. An index outside 0..2 calls onError
        // right away and writes nothing.
        if (sponsorIndex !in 0..2) {
            onError("Ungültiger Sponsor Index: $sponsorIndex")
            return
        }

        val database = FirebaseDatabase.getInstance()
        val sponsorRef = database.getReference("footersponsor")
            .child("sponsor_$sponsorIndex")

        // The slot is overwritten with a default Sponsor() rather than removed. Firebase Storage
        // is not touched, so an uploaded image stays where it is.
        sponsorRef.setValue(Sponsor())
            .addOnSuccessListener {
                onSuccess()
            }
            .addOnFailureListener { exception ->
                onError("Fehler beim Löschen des Footer Sponsors: ${exception.message}")
            }
    }

    /**
     * Setzt alle Footer-Sponsoren in der Datenbank auf leer zurück
     */
    fun clearAllFooterSponsors(
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        val database = FirebaseDatabase.getInstance()
        val footerSponsorsRef = database.getReference("footersponsor")

        val emptySponsors = mapOf(
            "sponsor_0" to Sponsor(),
            "sponsor_1" to Sponsor(),
            "sponsor_2" to Sponsor()
        )

        // One write replaces the whole footersponsor node, so any children other than the three
        // slots are removed as well.
        footerSponsorsRef.setValue(emptySponsors)
            .addOnSuccessListener {
                onSuccess()
            }
            .addOnFailureListener { exception ->
                onError("Fehler beim Zurücksetzen der Footer Sponsoren: ${exception.message}")
            }
    }

    /**
     * Holt einen einzelnen Footer-Sponsor aus der Datenbank
     */
    fun getFooterSponsor(
        sponsorIndex: Int,
        onSuccess: (Sponsor) -> Unit,
        onError: (String) -> Unit
    ) {
        // Same range check as clearFooterSponsor: an invalid index is reported through onError
        // without reading the database.
        if (sponsorIndex !in 0..2) {
            onError("Ungültiger Sponsor Index: $sponsorIndex")
            return
        }

        val database = FirebaseDatabase.getInstance()
        val sponsorRef = database.getReference("footersponsor")
            .child("sponsor_$sponsorIndex")

        sponsorRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                try {
                    // A slot with no data gives a default Sponsor instead of null, as
                    // loadFooterSponsors does.
                    val sponsor = snapshot.getValue(Sponsor::class.java) ?: Sponsor()
                    onSuccess(sponsor)
                } catch (e: Exception) {
                    onError("Fehler beim Laden des Footer Sponsors: ${e.message}")
                }
            }

            override fun onCancelled(error: DatabaseError) {
                onError("Datenbankfehler: ${error.message}")
            }
        })
    }
}
