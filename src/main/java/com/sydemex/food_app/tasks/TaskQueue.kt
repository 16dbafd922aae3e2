/*
 * Starts every task in list order without waiting and merges their bundles into one result, which
 * is delivered once all of them have completed. addTasksByLocalSettings picks tasks from resource
 * flags and records those flags in the same result. Tasks must be in the list before executeAll,
 * which starts only those present at that moment.
 */
package com.sydemex.food_app.tasks

import android.content.res.Resources
import android.os.Bundle

import com.sydemex.food_app.R
import com.sydemex.food_app.logger.LogUtils
import com.sydemex.food_app.ui.activity.BaseActivity

class TaskQueue(private val taskList: MutableList<Task> = mutableListOf()) {

    private val result : Bundle = Bundle()

    fun executeAll(onCompleteListener: ((result: Bundle) -> Unit)) {
        taskList.forEach {
            // Here result is the task's bundle and this.result is the queue's. A key set by a
            // later-finishing task overwrites the same key from an earlier task or from the local
            // flags.
            it.execute { result ->
                if (!result.isEmpty) this.result.putAll(result)

                LogUtils.log("Произошло завершение Task " + it)
                // The merged result is delivered once every task has completed
                if (taskList.find { !it.isCompleted } == null) {
                    onCompleteListener.invoke(this.result)
                }
            }
        }
    }

    fun addTask(task: Task) {
        taskList.add(task)
    }

    fun addTasksByLocalSettings(resources: Resources, activity: BaseActivity) {
        val useFirebaseDynamicLinks = resources.getBoolean(R.bool.use_firebase_dynamic_links)
        val useFirebaseAnalytics = resources.getBoolean(R.bool.use_firebase_analytics)
        val useAppsFlyer = resources.getBoolean(R.bool.use_apps_flyer)
        val afDevKey = resources.getString(R.string.af_dev_key)
        val useFirestore = resources.getBoolean(R.bool.use_firestore)

        if (useFirebaseDynamicLinks) addTask(FBDynamicLinkTask(activity))
        if (useAppsFlyer) addTask(AppsFlyerTask(activity.applicationContext, afDevKey))


        if (useFirestore) {
            addTask(FirestoreLoadingTask(resources))
        } else {
            addTask(RemoteConfigLoadingTask())
        }

        result.putBoolean("use_firebase_dynamic_links", useFirebaseDynamicLinks)
        result.putBoolean("use_firebase_analytics", useFirebaseAnalytics)
        result.putBoolean("use_apps_flyer", useAppsFlyer)
        result.putString("af_dev_key", afDevKey)
        result.putBoolean("use_firestore", useFirestore)
    }
}
