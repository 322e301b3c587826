/*
 * Lets an activity's launch intent carry extras keyed by the names of the target activity's
 * properties, and lets that activity read them back through property delegates. A caller builds a
 * TypedActivityIntent for the target class and stores values through property references, whose
 * name becomes the extra key. The receiving activity delegates its properties to readers from the
 * companion, and each reader looks up its own property name in the activity's intent. A writer and
 * a reader therefore pair up by matching property names. ActivityInfoProvider yields null for a
 * missing extra, while ExtraDelegate readers fall back to a default.
 */
package com.selrenix.intents

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty1

class TypedActivityIntent<T : Activity>(context: Context, clazz: Class<T>) : Intent(context, clazz) {
    /**
     * The KProperty1<T, String> parameter accepts only String properties of the target activity,
     * so a String reader can read the value back; passing null makes that reader see null.
     */
    fun putStringValue(property: KProperty1<T, String>, value: String?): Intent = putExtra(
        property.name,
        value
    )

    fun putIntValue(property: KProperty1<T, Int>, value: Int): Intent = putExtra(
        property.name,
        value
    )

    fun putLongValue(property: KProperty1<T, Long>, value: Long): Intent = putExtra(
        property.name,
        value
    )

    companion object {
        fun stringExtraReader(): ActivityInfoProvider<String> = ActivityInfoProvider(Intent::getStringExtra)
        // An absent extra reads as an empty string.
        fun optionalStringExtra(): ReadOnlyProperty<Activity, String> = ExtraDelegate { intent, name -> intent.getStringExtra(name) ?: "" }
        // The default is captured when the delegate is created and returned whenever no int extra
        // has the property's name, e.g. intExtraReader(-1) yields -1 for an absent key.
        fun intExtraReader(defaultValue: Int): ReadOnlyProperty<Activity, Int> = customExtraReader(Intent::getIntExtra, defaultValue)
        fun longExtraReader(defaultValue: Long): ReadOnlyProperty<Activity, Long> = customExtraReader(Intent::getLongExtra, defaultValue)

        /*
        SERIALIZABLE
         */
        fun serializableExtraReader(): ActivityInfoProvider<Serializable> = objectExtraReader { name ->
            getSerializableExtra(name)
        }

        /*
        PARCELABLE
         */
        inline fun <reified T : Parcelable> parcelableExtraReader(): ActivityInfoProvider<T> = objectExtraReader { name ->
            // Unmarshal with the class loader of the expected type
            setExtrasClassLoader(T::class.java.classLoader)
            // A missing extra gives null here, which ActivityInfoProvider passes on as the
            // property's value.
            getParcelableExtra<T>(name)
        }

        /*
        ARRAY_LIST
         */
        inline fun <reified T> parcelableArrayList(): ActivityInfoProvider<ArrayList<Parcelable>> = objectExtraReader { name ->
            setExtrasClassLoader(T::class.java.classLoader)
            // T only picks the class loader; elements stay typed as Parcelable, so callers cast
            // them themselves.
            getParcelableArrayListExtra<Parcelable>(name)
        }

        // These list and array readers hand an Intent getter straight to objectExtraReader, so an
        // absent key reads as null.
        fun stringArrayListExtraReader(): ActivityInfoProvider<ArrayList<String>> = objectExtraReader(
            Intent::getStringArrayListExtra
        )

        fun integerArrayListExtraReader(): ActivityInfoProvider<ArrayList<Int>> = objectExtraReader(
            Intent::getIntegerArrayListExtra
        )

        fun charSequenceArrayListExtraReader(): ActivityInfoProvider<ArrayList<CharSequence>> = objectExtraReader(
            Intent::getCharSequenceArrayListExtra
        )

        /*
        ARRAYS
         */
        inline fun <reified T : Any> objectArrayExtraReader(): ActivityInfoProvider<Array<T>> = objectExtraReader { name ->
            setExtrasClassLoader(T::class.java.classLoader)
            // Copy the parcelable array into an array of the expected element type
            getParcelableArrayExtra(name)?.let { parcelables -> Array(parcelables.size) { parcelables[it] as T } }
        }

        fun charSequenceArrayExtraReader(): ActivityInfoProvider<Array<CharSequence>> = objectExtraReader(
            Intent::getCharSequenceArrayExtra
        )

        fun stringArrayExtraReader(): ActivityInfoProvider<Array<String>> = objectExtraReader(
            Intent::getStringArrayExtra
        )

        // The reader runs on every property access with the property's name and the captured
        // default; the result is nullable only if T is.
        fun <T : Any?> customExtraReader(reader: Intent.(key: String, defaultValue: T) -> T, defaultValue: T): ReadOnlyProperty<Activity, T> =
            ExtraDelegate { intent, name -> intent.reader(name, defaultValue) }

        fun <T : Any> objectExtraReader(reader: Intent.(key: String) -> T?): ActivityInfoProvider<T> =
            ActivityInfoProvider(reader)
    }
}

/**
 * Reads the extra named after the property from the activity's intent, or null when it is absent.
 */
class ActivityInfoProvider<T>(private val reader: Intent.(key: String) -> T?) : ReadOnlyProperty<Activity, T?> {
    /**
     * The intent is fetched on every access, nothing is cached, so the value follows whatever
     * intent the activity currently holds.
     */
    override fun getValue(thisRef: Activity, property: KProperty<*>): T? = thisRef.intent.reader(property.name)
}

/**
 * Reads the extra named after the property through the given reader, which supplies the default.
 */
class ExtraDelegate<T>(private val reader: (intent: Intent, name: String) -> T) : ReadOnlyProperty<Activity, T> {
    /**
     * Like ActivityInfoProvider, each access reads the activity's current intent afresh.
     */
    override fun getValue(thisRef: Activity, property: KProperty<*>): T = reader(thisRef.intent, property.name)
}
