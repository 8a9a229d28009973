// Stand-in for Firebase Authentication (e-mail/password only): accounts live in memory, shared by the whole
// process; one signed-in user per process. Nothing is sent over the network, password-reset e-mails are only
// recorded. deleteUserByUid / setPasswordByUid serve the backend stand-in (the Admin SDK's role).
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.firebase.Firebase
import java.util.UUID

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()

class FirebaseAuth private constructor() {
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    val uid: String?
        get() = currentUser?.uid

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        requireText(email)
        requireText(password)
        // The sign-in runs at once on the caller's thread. The returned task is therefore already
        // settled and currentUser already set when this returns, unlike the real SDK, whose task
        // completes later.
        return Task<AuthResult>().settle {
            val account = synchronized(accounts) {
                checkEmail(email)
                val found = findByEmail(email)
                    ?: throw FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.")
                if (found.password != password) {
                    throw FirebaseAuthException("ERROR_WRONG_PASSWORD", "The password is invalid.")
                }
                found
            }
            signIn(account)
        }
    }

    /** Creates the account and signs it in, replacing whoever was signed in. */
    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        requireText(email)
        requireText(password)
        return Task<AuthResult>().settle {
            val account = synchronized(accounts) {
                checkEmail(email)
                if (findByEmail(email) != null) {
                    throw FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.")
                }
                checkPassword(password)
                val uid = UUID.randomUUID().toString().replace("-", "").take(28)
                Account(uid, email.trim().lowercase(), password).also { accounts[uid] = it }
            }
            signIn(account)
        }
    }

    fun signOut() {
        currentUser = null
    }

    /** Checks that the account exists and records the request; no e-mail is sent. */
    fun sendPasswordResetEmail(email: String): Task<Void> {
        requireText(email)
        return Task<Void>().settle {
            synchronized(accounts) {
                checkEmail(email)
                findByEmail(email)
                    ?: throw FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.")
                resetRequests += email.trim().lowercase()
            }
            null
        }
    }

    private fun signIn(account: Account): AuthResult {
        val user = FirebaseUser(account.uid, account.email)
        currentUser = user
        return AuthResult(user)
    }

    internal class Account(val uid: String, val email: String, var password: String)

    companion object {
        private val instance = FirebaseAuth()
        internal val accounts = mutableMapOf<String, Account>()
        private val resetRequests = mutableListOf<String>()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance

        /** The addresses password-reset e-mails were requested for, oldest first. */
        val passwordResetRequests: List<String>
            get() = synchronized(accounts) { resetRequests.toList() }

        /** Deletes the account with this uid; false if there is none. */
        fun deleteUserByUid(uid: String): Boolean = synchronized(accounts) { accounts.remove(uid) != null }

        /** Sets the password of the account with this uid; false if there is none. Refuses a weak password as createUser does. */
        fun setPasswordByUid(uid: String, password: String): Boolean = synchronized(accounts) {
            val account = accounts[uid] ?: return false
            checkPassword(password)
            account.password = password
            true
        }

        internal fun findByEmail(email: String): Account? =
            accounts.values.firstOrNull { it.email == email.trim().lowercase() }

        internal fun requireText(value: String) {
            require(value.isNotEmpty()) { "Given String is empty or null" }
        }

        internal fun checkEmail(email: String) {
            if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email.trim())) {
                throw FirebaseAuthException("ERROR_INVALID_EMAIL", "The email address is badly formatted.")
            }
        }

        internal fun checkPassword(password: String) {
            if (password.length < 6) {
                throw FirebaseAuthException("ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]")
            }
        }
    }
}

class FirebaseUser internal constructor(val uid: String, val email: String?) {
    /** Succeeds when the credential holds this account's e-mail and current password. */
    fun reauthenticate(credential: AuthCredential): Task<Void> = Task<Void>().settle {
        synchronized(FirebaseAuth.accounts) {
            val account = FirebaseAuth.accounts[uid]
                ?: throw FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.")
            if (credential.email.trim().lowercase() != account.email) {
                throw FirebaseAuthException("ERROR_USER_MISMATCH", "The supplied credentials do not correspond to the previously signed in user.")
            }
            if (credential.password != account.password) {
                throw FirebaseAuthException("ERROR_WRONG_PASSWORD", "The password is invalid.")
            }
        }
        null
    }

    /**
     * The new password is accepted however long ago the user signed in. The real SDK may refuse
     * with ERROR_REQUIRES_RECENT_LOGIN.
     */
    fun updatePassword(password: String): Task<Void> {
        FirebaseAuth.requireText(password)
        return Task<Void>().settle {
            synchronized(FirebaseAuth.accounts) {
                val account = FirebaseAuth.accounts[uid]
                    ?: throw FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.")
                FirebaseAuth.checkPassword(password)
                account.password = password
            }
            null
        }
    }
}

class AuthResult internal constructor(val user: FirebaseUser?)

open class AuthCredential internal constructor(internal val email: String, internal val password: String)

object EmailAuthProvider {
    fun getCredential(email: String, password: String): AuthCredential {
        FirebaseAuth.requireText(email)
        FirebaseAuth.requireText(password)
        return AuthCredential(email, password)
    }
}

/**
 * Every error is thrown as this base class. The real SDK throws subclasses for some codes, such as
 * FirebaseAuthUserCollisionException for ERROR_EMAIL_ALREADY_IN_USE and
 * FirebaseAuthWeakPasswordException for ERROR_WEAK_PASSWORD. Catch blocks aimed at those
 * subclasses never run here.
 */
open class FirebaseAuthException(val errorCode: String, message: String) : Exception(message)
