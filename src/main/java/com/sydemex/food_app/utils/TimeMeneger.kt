/*
 * Decides whether the current local weekday and time fall inside any interval in
 * CatalogItemsObject.workTimes. When they do not, it shows a non-cancelable dialog that lists the
 * schedule. checkWorkTime(screnType) is the entry point. It reports true to the optional callback
 * at once when the list is null or empty, or when the time is inside an interval. Otherwise it
 * builds the schedule text and passes it to showTimeWorkAlert. The screen-type constants choose
 * the dialog title and what the OK button reports. Times are compared as hour plus minute/100, so
 * 9:30 becomes 9.30.
 */
package com.sydemex.food_app.utils

import android.content.Context
import android.support.v7.app.AlertDialog
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.interfaces.TimeMenegerCallBack
import java.util.Calendar
import java.util.GregorianCalendar

class TimeMeneger(val context: Context) {


    /**
     * Receives the okBtnClick results. It stays null with the one-argument constructor, and then
     * every result is dropped because each call uses ?.
     */
    var timeMenegerCallBack: TimeMenegerCallBack? = null

    constructor(context: Context, timeMenegerCallBack: TimeMenegerCallBack):this(context){
        this.timeMenegerCallBack = timeMenegerCallBack
    }

    // сокращённое название дня недели по его номеру
    private fun getDayFromInt(day: Int): String {
        // Values outside 1..7 leave the label as an empty string.
        var dayString = ""
        when (day) {
            1 -> dayString = "Пн"
            2 -> dayString = "Вт"
            3 -> dayString = "Ср"
            4 -> dayString = "Чт"
            5 -> dayString = "Пт"
            6 -> dayString = "Сб"
            7 -> dayString = "Вс"
        }
        return dayString
    }

    // открытие алерта в зависимости от
    // типа запроса
    fun checkWorkTime(screnType: Int) {

        // A missing or empty schedule counts as always open, so no dialog is shown.
        if(CatalogItemsObject.workTimes == null || CatalogItemsObject.workTimes!!.isEmpty()){
            timeMenegerCallBack?.okBtnClick(true)
            return}
        // Если время не рабочее - вызываем диалог
        if (!checkWorkTime()) {
            var timeVorkMess = ""
            val timeWorkTimesArray = CatalogItemsObject.workTimes!!
            // A screnType other than the three constants builds no message, shows no dialog and
            // makes no callback.
            when (screnType) {
                MAINSCREENMESSEG, NOTWORKINGTIMEALLOWEDORDER -> {
                    timeVorkMess = "Время работы: " + "\n"
                    for (times in timeWorkTimesArray) {
                        // Each interval adds one line, such as "Пн - Пт: 9:30 - 18:45". A null
                        // start, end or day field throws here.
                        timeVorkMess += getDayFromInt(times.start!!.dofStart!!) + " - " +
                                getDayFromInt(times.end!!.dofEnd!!) + ": " +
                                times.start!!.hourStart.toString()  + ":" +
                                times.start!!.minStart.toString() + " - " +
                                times.end!!.hourEnd.toString() + ":" +
                                times.end!!.minEnd + "\n"
                    }
                    showTimeWorkAlert(timeVorkMess, screnType)
                }
                NOTWORKINGTIMENOTTOACCEPTORDER -> {
                    timeVorkMess = "Заказы принимаются в рабочее время: " + "\n"
                    for (times in timeWorkTimesArray) {
                        timeVorkMess += getDayFromInt(times.start!!.dofStart!!) + " - " +
                                getDayFromInt(times.end!!.dofEnd!!) + ": " +
                                times.start!!.hourStart.toString()  + ":" +
                                times.start!!.minStart.toString() + " - " +
                                times.end!!.hourEnd.toString() + ":" +
                                times.end!!.minEnd + "\n"
                    }
                    showTimeWorkAlert(timeVorkMess, screnType)
                }
            }
        }else{
            timeMenegerCallBack?.okBtnClick(true)
        }
    }
    // метод для проверки рабочего времени
    // в данный момент
    fun checkWorkTime(): Boolean {
        // Becomes true if any interval matches. The loop does not stop early, so later intervals
        // cannot reset it.
        var isWorkTime = false
        // получаем массив с рабочим временем
        val timeWorkTimesArray = CatalogItemsObject.workTimes
        if (timeWorkTimesArray != null) {
            // перебираем его
            val currentDay = getCurrentDay()
            // An interval applies when currentDay lies in dofStart..dofEnd, both inclusive. For
            // example, Wednesday (3) matches 1..5. An interval whose dofStart is greater than its
            // dofEnd never applies.
            for (times in timeWorkTimesArray) {
                // сравниваем день даты работы с тукущим
                if (times.start!!.dofStart!! <= currentDay && currentDay <= times.end!!.dofEnd!!) {
                    // когда день совпал,получим текущие часы
                    // запишем в массив часы работы в формате
                    // двойного переменного для дальнейшего сравнения
                    val currentHoursAndMin = getCurrentHoursAndMin()
                    // Minutes are 0..59, so minute/100 stays below 1 and the encoding keeps clock
                    // order. For example, 9:30 becomes 9.30, 18:00 becomes 18.0, and 12:15 becomes
                    // 12.15, which lies between them.
                    val rabTimesReal = doubleArrayOf(
                            (times.start!!.hourStart!! + times.start!!.minStart!!
                                    .toDouble() / 100).toDouble(), //начало работы(часы)
                            (times.end!!.hourEnd!! + times.end!!.minEnd!!
                                    .toDouble() / 100).toDouble())//конец работы(часы)
                    // The range is inclusive at both ends. An interval that ends before it starts,
                    // such as 22:00 to 02:00, forms an empty range and never matches.
                    if (currentHoursAndMin in rabTimesReal[0]..rabTimesReal[1]) {
                        isWorkTime = true}
                }
            }
        }
        // This repeats the rule from the entry point: a null or empty schedule returns true even
        // though the loop found nothing.
        if(CatalogItemsObject.workTimes == null || CatalogItemsObject.workTimes!!.isEmpty()){
            return true}
        else { return isWorkTime }

    }
    // получение текущего дня недели
    // с последующей записью в формате
    // для сравнения с рабочим временем
    private fun getCurrentDay(): Int {
        var currentDay = 0
        // Converts Calendar's Sunday-first constants to 1 = Monday through 7 = Sunday, the
        // numbering that getDayFromInt and the schedule days use.
        when (GregorianCalendar().get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> currentDay = 1
            Calendar.TUESDAY -> currentDay = 2
            Calendar.WEDNESDAY -> currentDay = 3
            Calendar.THURSDAY -> currentDay = 4
            Calendar.FRIDAY -> currentDay = 5
            Calendar.SATURDAY -> currentDay = 6
            Calendar.SUNDAY -> currentDay = 7
        }
        return currentDay
    }

    // получение текущих часов и минут
    // с последующей записью в формате
    // для сравнения с рабочим временем
    private fun getCurrentHoursAndMin(): Double {
        // Uses the same hour + minute/100 encoding in the device's default time zone. For example,
        // 14:07 becomes 14.07.
        return (Calendar.getInstance().get(Calendar.HOUR_OF_DAY).toDouble() + Calendar.getInstance().get(Calendar.MINUTE).toDouble() / 100).toDouble()
    }
    // алерт для показа сообщения состояния рабочего времени
    private fun showTimeWorkAlert(timeString: String, screnRequest: Int) {
        var title = ""
        var okBtnText = context.resources.getString(R.string.ok)
        when (screnRequest) {
            MAINSCREENMESSEG, NOTWORKINGTIMEALLOWEDORDER -> title = "Обратите внимание!"
            NOTWORKINGTIMENOTTOACCEPTORDER -> title = "Извините"
        }
        // The dialog cannot be cancelled, so back presses and outside taps do not close it. The
        // button handler decides what the callback hears.
        val builder = AlertDialog.Builder(context, R.style.AlertDialogCustom)
        builder.setMessage(timeString)
                .setTitle(title)
                .setCancelable(false)
                .setNegativeButton(okBtnText) { dialog, which ->
                    when (screnRequest) {
                        // For the main screen the dialog only closes, and the callback is never
                        // called.
                        MAINSCREENMESSEG -> dialog.dismiss()
                        NOTWORKINGTIMEALLOWEDORDER -> timeMenegerCallBack?.okBtnClick(true)
                        NOTWORKINGTIMENOTTOACCEPTORDER -> timeMenegerCallBack?.okBtnClick(false)
                    }
                }

        builder.create().show()
    }

    /**
     * These are the screen types for checkWorkTime(screnType). They select both the dialog title
     * and the button's result.
     */
    companion object {
        const val MAINSCREENMESSEG = 1
        const val NOTWORKINGTIMEALLOWEDORDER = 2
        const val NOTWORKINGTIMENOTTOACCEPTORDER = 3
    }
}
