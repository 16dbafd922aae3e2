/*
 * Subclasses FirebaseMessagingService without overriding anything, so the base class's default
 * handling applies.
 */
package com.sydemex.food_app

import com.google.firebase.messaging.FirebaseMessagingService

class MyFirebaseMessagingService : FirebaseMessagingService()
