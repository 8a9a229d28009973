// Stand-in for the Firebase KTX entry point: the object that extension properties such as Firebase.auth hang on.
package com.google.firebase

object Firebase
