// Stand-in for Firebase Realtime Database (not served by any registry): the error a cancelled listener gets.
package com.google.firebase.database;

public class DatabaseError {
}
