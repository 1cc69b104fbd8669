/*
 * Gathers stand-alone helpers used across the app: list editing, pixel and density conversion,
 * Compose scroll watchers and click or border modifiers, navigation guards, hashing, date parsing
 * and formatting, map and Bundle conversion, and intents for the store and notification settings.
 * The functions share no state with one another. Each works only on its receiver and arguments.
 * The Compose helpers keep remembered state tied to the composition where they are called. Several
 * date helpers read the device clock and time zone, so their results change with the time of the
 * call and the device settings.
 */
package com.brarefen.world.utils

import android.Manifest.permission.POST_NOTIFICATIONS
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.Intent.ACTION_VIEW
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color as AndroidColor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.brarefen.world.R
import com.brarefen.world.ui.theme.TextSecondary
import java.security.MessageDigest
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.absoluteValue
import org.json.JSONObject

/**
 * Toggles membership: an element already present is removed, and only its first equal occurrence
 * goes; any other element is appended. For example, [a, b] with b becomes [a], and with c becomes
 * [a, b, c].
 */
fun <T> MutableList<T>.addOrRemove(element: T) {
    if (this.contains(element)) this.remove(element) else this.add(element)
}

/**
 * Edits the list in place and ignores case by default, so the prefix "filter" also removes
 * "Filter_ids:1".
 */
fun MutableList<String>.removeStartingWith(prefix: String, ignoreCase: Boolean = true) {
    this.removeAll { it.startsWith(prefix = prefix, ignoreCase = ignoreCase) }
}

/**
 * Returns a new list and leaves the receiver unchanged, unlike removeStartingWith above.
 */
fun List<String>.removeStartsWith(prefix: String, ignoreCase: Boolean = true): List<String> {
    return this.filterNot { it.startsWith(prefix = prefix, ignoreCase = ignoreCase) }
}

/**
 * Replaces the whole contents with the given elements, deduplicated, keeping the order of first
 * occurrence.
 */
fun <T> MutableList<T>.update(elements: List<T>) {
    this.clear()
    this.addAll(elements.distinct())
}

/**
 * Converts px to dp with the system display density and truncates. For example, 100 px at density
 * 2.75 gives 36, and 10.px at the same density gives 27.
 */
val Int.dp_: Int
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()
val Int.px: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Reads the density of the current composition rather than the system resources, and returns a
 * Float without truncating it.
 */
@Composable
fun dpToPx(dp: Dp) = with(LocalDensity.current) { dp.toPx() }

@Composable
fun pxToDp(px: Int) = with(LocalDensity.current) { px.toDp() }

/**
Returns true while the list is scrolled up or not moving. The previous
index and scroll offset are stored on every evaluation so the next
one compares against them.
 **/
@Composable
fun LazyListState.isScrollingUp(): Boolean {
    // Keyed on the state object, so a new LazyListState starts again from its own position instead
    // of comparing against the old list's position.
    var previousIndex by remember(this) { mutableIntStateOf(firstVisibleItemIndex) }
    var previousScrollOffset by remember(this) { mutableIntStateOf(firstVisibleItemScrollOffset) }
    return remember(this) {
        // Compares the item index first and the offset only when the same item is still first. An
        // index going from 5 to 3 gives true. At the same index, an offset going from 120 to 80
        // gives true and 80 to 120 gives false. Equal values count as up, so a list at rest
        // reports true.
        derivedStateOf {
            (if (previousIndex != firstVisibleItemIndex)
                previousIndex > firstVisibleItemIndex
            else
                previousScrollOffset >= firstVisibleItemScrollOffset).also {
                previousIndex = firstVisibleItemIndex
                previousScrollOffset = firstVisibleItemScrollOffset
            }
        }
    }.value
}

/**
 * Fires when the last visible index reaches totalItemsCount - 1 - threshold. With 20 items and
 * threshold 4, that happens once index 15 is visible. When nothing is laid out yet, the check
 * counts as true.
 */
@Composable
fun LazyListState.loadMore(threshold: Int = 4, onLoadMore: () -> Unit) {
    // Not keyed, so the derived state keeps reading the receiver it saw on first composition at
    // this call site.
    val shouldLoadMore = remember {
        derivedStateOf {
            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull() ?: return@derivedStateOf true
            // Subtract threshold so we can trigger the load before the last item
            lastVisibleItem.index >= layoutInfo.totalItemsCount - 1 - threshold
        }
    }

    // Keyed on the remembered state object, so the collection starts once when this enters
    // composition and is cancelled when it leaves.
    LaunchedEffect(shouldLoadMore) {
        snapshotFlow(LoadMoreFirstShouldLoad(shouldLoadMore))
            .collect(LoadMoreFirstCollector(onLoadMore))
    }
}

/**
 * Hacky solution, use with caution.
 * **/
@Composable
fun LazyGridState.loadMoreV2(threshold: Int = 4, onLoadMore: () -> Unit) {
    // The bound is made absolute. With 2 items and threshold 4 it is |2 - 1 - 4| = 3, higher than
    // any index that exists, so the check only passes when nothing is visible.
    val shouldLoadMore = remember {
        derivedStateOf {
            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull() ?: return@derivedStateOf true
            lastVisibleItem.index >= (layoutInfo.totalItemsCount - 1 - threshold).absoluteValue
        }
    }

    // Runs during composition itself, so onLoadMore is called on every recomposition while the
    // condition holds, not once each time it changes.
    if (shouldLoadMore.value) {
        onLoadMore()
    }
}

/**
 * The grid counterpart of the list loadMore. It reacts through a snapshot flow inside a
 * LaunchedEffect rather than during composition, and it uses the same absolute-value bound as
 * loadMoreV2.
 */
@Composable
fun LazyGridState.loadMore(threshold: Int = 4, onLoadMore: () -> Unit) {
    val shouldLoadMore = remember {
        derivedStateOf {
            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull() ?: return@derivedStateOf true
            lastVisibleItem.index >= (layoutInfo.totalItemsCount - 1 - threshold).absoluteValue
        }
    }

    LaunchedEffect(shouldLoadMore) {
        snapshotFlow(LoadMoreSecondShouldLoad(shouldLoadMore))
            .collect(LoadMoreSecondCollector(onLoadMore))
    }
}

@SuppressLint("PrivateResource")
fun Set<Int>.findClosestSmallerNumber(input: Int): Int? {
    return this.filter { it < input }.maxOrNull()
}

@SuppressLint("CheckResult")
fun String.encodeUrl(): String {
    val parsedUri = Uri.parse(this)
    val builder = Uri.Builder()
    builder.scheme(parsedUri.scheme)

    builder.encodedAuthority(parsedUri.encodedAuthority)
    // Only the scheme, authority, path and query are copied, so any fragment is dropped. The
    // query is copied in its encoded form.
    builder.appendEncodedPath(parsedUri.encodedPath)
    val queryString: String? = parsedUri.encodedQuery
    if (queryString != null) {
        builder.encodedQuery(queryString)
    }

    return builder.build().toString()
}

/**
 * Only spaces are replaced and every other character is left alone, so "a b/c" becomes "a%20b/c".
 */
fun String.replaceSpacesWithAscii(): String = replace(" ", "%20")

fun Modifier.shimmerEffect(): Modifier = composed {
    ShimmerEffectModifier()
}

/**
 * A null indication means no visual feedback on press. Remembering the wrapper under onClick keeps
 * the same click handler across recompositions while the lambda stays equal.
 */
fun Modifier.noRippleClickEffect(onClick: () -> Unit) = composed {
    val interactionSource = remember { MutableInteractionSource() }
    clickable(interactionSource, indication = null, onClick = remember(onClick) { NoRippleClickAction(onClick) })
}

/**
 * Same structure as noRippleClickEffect, but with a bounded gray ripple as the press indication.
 */
fun Modifier.rippleClickEffect(onClick: () -> Unit) = composed {
    val interactionSource = remember { MutableInteractionSource() }
    val rippleIndication = ripple(bounded = true, color = Color.Gray)
    clickable(interactionSource, rippleIndication, onClick = remember(onClick) { RippleClickAction(onClick) })
}

/**
 * Navigates only when the current destination defines this action id. A second tap after the
 * screen has already changed is then ignored, because navigate would otherwise throw for an
 * unknown action.
 */
fun NavController.safeNavigate(direction: NavDirections) {
//Checking whether we are free for the navigation
    currentDestination?.getAction(direction.actionId)?.run {
        navigate(direction)
    }
}

/**
 * Navigates only when the current destination's id equals the expected one. A null current
 * destination does nothing.
 */
fun NavController.safeNavigate(@IdRes currentDestinationId: Int, @IdRes id: Int, args: Bundle? = null) {
//Checking whether we are free for the navigation
    currentDestination?.run {
        if (currentDestinationId == this.id) navigate(id, args)
    }
}

/**
 * Hashes the UTF-8 bytes of the string. Each digest byte is turned into text by Md5HexFormatter
 * and the parts are joined with no separator.
 */
fun String.md5(): String {
    val md = MessageDigest.getInstance("MD5")
    return md.digest(toByteArray()).joinToString("", transform = Md5HexFormatter)
}

/**
 * Scans the public fields of Build.VERSION_CODES by reflection and returns the name of the first
 * one whose value equals the receiver. The order of the fields is not specified, and "UNKNOWN" is
 * returned when none match.
 */
fun Int.toAndroidVersionCodeName(): String {
    val fields = Build.VERSION_CODES::class.java.fields
    for (field in fields) {
        try {
            if (field.getInt(Build.VERSION_CODES::class.java) == this) {
                return field.name
            }
        } catch (e: IllegalAccessException) {
            // Ignore
        }
    }
    return "UNKNOWN"
}

/**
 * Returns null instead of throwing when Android cannot parse the string, such as a malformed hex
 * value.
 */
fun String.parseColor(): Color? {
    return try {
        Color(AndroidColor.parseColor(this))
    } catch (e: IllegalArgumentException) {
        null
    }
}

/**
 * Drops everything up to and including the first delimiter in each key; a key without the
 * delimiter is used whole. For example, ["filter_ids:5", "x"] with ":" looks up "5" and "x".
 * Duplicate keys are counted each time.
 */
fun <T> HashMap<String, T>.countKeysInList(keys: List<String>, delimiter: String): Int {
    return keys.map { it.substringAfter(delimiter) }.count { containsKey(it) }
}

/**
 * Makes a shallow copy: nested values, including inner LinkedTreeMaps, are kept as they are.
 */
fun LinkedTreeMap<String, *>.toHashMap(): HashMap<String, Any?> {
    val hashMap = HashMap<String, Any?>()
    this.forEach { (key, value) ->
        hashMap[key] = value
    }
    return hashMap
}

fun <K, V> Map<K, V>.toHashMap(): HashMap<K, V> {
    return HashMap(this)
}

/**
 * A null map gives an empty Bundle. Values of any type not listed are stored as their toString
 * text, so a list becomes "[a, b]".
 */
fun Map<String, Any>?.toBundle(): Bundle {
    val bundle = Bundle()
    this?.forEach { (key, value) ->
        when (value) {
            is String -> bundle.putString(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Double -> bundle.putDouble(key, value)
            is Float -> bundle.putFloat(key, value)
            is Boolean -> bundle.putBoolean(key, value)
            else -> bundle.putString(key, value.toString()) // Convert other types to string
        }
    }
    return bundle
}

fun Context.copyText(text: String, label: String = "label") {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText(label, text)
    clipboard.setPrimaryClip(clip)
}

/**
 * Values that JSONObject.wrap cannot convert come back as null, and putting a null value leaves
 * the key out.
 */
fun Bundle.toJsonObject(): JSONObject {
    // Gson would serialise the Bundle's own fields, not its entries, so each key is put directly.
    return JSONObject().also { json -> keySet().forEach { json.put(it, JSONObject.wrap(get(it))) } }
}

//Extracts the last segment of the url path
fun String?.getLastPathSegment(): String? {
    // Null, empty or whitespace-only input returns null before the string is parsed.
    if (this.isNullOrBlank())
        return null
    return Uri.parse(this).lastPathSegment
}

/**
 * True when any entry lacks the "filter_ids:" prefix, and this check is case-sensitive.
 * ["filter_ids:3"] gives false, while ["filter_ids:3", "sort:new"] gives true.
 */
fun List<String>?.hasSelectedFilters(): Boolean {
    if (this.isNullOrEmpty())
        return false
    return this.any { !it.startsWith("filter_ids:") }
}

/**
 * Does nothing on a null list. Entries matching ClearFiltersPredicate are removed in place.
 */
fun MutableList<String>?.clearFilters() {
    this?.removeIf(ClearFiltersPredicate)
}

/**
 * Each dash and each gap are dotSize long. Together with the round cap, this makes the dashes look
 * like dots.
 */
fun Modifier.dottedBorder(
    strokeWidth: Dp,
    color: Color,
    dotSize: Dp,
    cornerRadius: Dp
) = this.then(
    Modifier.drawBehind {
        val stroke = strokeWidth.toPx()
        val strokeWidthDot = dotSize.toPx()
        val cornerRadiusPx = cornerRadius.toPx()

        drawIntoCanvas {
            val paint = Paint().apply {
                this.color = color
                this.strokeWidth = stroke
                pathEffect =
                    PathEffect.dashPathEffect(
                        floatArrayOf(strokeWidthDot, strokeWidthDot),
                        0f
                    )
                style = PaintingStyle.Stroke
                strokeCap = StrokeCap.Round
            }

            // Left and top are inset by half the stroke so the line stays inside the bounds. Right
            // and bottom subtract half the stroke twice, so a width of 100 with stroke 4 spans
            // from 2 to 96.
            it.drawRoundRect(
                left = stroke / 2,
                top = stroke / 2,
                right = size.width - (stroke / 2) - (stroke / 2),
                bottom = size.height - (stroke / 2) - (stroke / 2),
                radiusX = cornerRadiusPx,
                radiusY = cornerRadiusPx,
                paint = paint,
            )
        }
    }
)

fun Double?.formatPrice(): String {
    val formatter = NumberFormat.getNumberInstance(Locale.US)

    formatter.maximumFractionDigits = 2 // Limit decimals to 2 places
    formatter.minimumFractionDigits = 2 // Ensure always 2 decimals
    // Locale.US gives comma grouping and a dot decimal. The regex strips only an all-zero
    // fraction: 1234.0 becomes "1,234", while 1234.5 stays "1,234.50". A null receiver gives an
    // empty string.
    if (this == null) return ""
    return formatter.format(this)
        .replaceFirst("\\.0*?$".toRegex(), "") /*removes .00 from the end of the string */
}

/**
 * Walks the chain of ContextWrapper base contexts until it finds an Activity. It returns null when
 * it reaches a context that is neither an Activity nor a wrapper.
 */
fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

/**
 * Parses in the device's default time zone, and SimpleDateFormat.parse throws ParseException on
 * malformed input. Both dates are set to local midnight, so any two times on the same calendar day
 * compare equal.
 */
fun String.isSameDateAsToday(): Boolean {
    val inputDateTimeFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
    val inputDate = inputDateTimeFormat.parse(this) // Parse the date_time string

    val todayCalendar = Calendar.getInstance()
    // Set time to zero to ignore the time part
    todayCalendar.set(Calendar.HOUR_OF_DAY, 0)
    todayCalendar.set(Calendar.MINUTE, 0)
    todayCalendar.set(Calendar.SECOND, 0)
    todayCalendar.set(Calendar.MILLISECOND, 0)

    val inputCalendar = Calendar.getInstance()
    if (inputDate != null) {
        inputCalendar.time = inputDate
    }
    // Set time to zero to ignore the time part
    inputCalendar.set(Calendar.HOUR_OF_DAY, 0)
    inputCalendar.set(Calendar.MINUTE, 0)
    inputCalendar.set(Calendar.SECOND, 0)
    inputCalendar.set(Calendar.MILLISECOND, 0)

    return todayCalendar.timeInMillis.equals(inputCalendar.timeInMillis)
}

/**
 * Only the first 10 characters, the date part, are read. A string that is too short or that fails
 * to parse ends up as false rather than throwing.
 */
fun String.isFutureDate(): Boolean {
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    val date = try {
        dateFormat.parse(this.substring(0, 10))
    } catch (ex: Exception) { null }

    return date?.toCalendar()?.isAfterToday() ?: false
}

fun Date.toCalendar(): Calendar = Calendar.getInstance().apply { time = this@toCalendar }

/**
 * Strictly after today's local midnight. A date parsed by isFutureDate for today sits exactly at
 * midnight and gives false, while tomorrow's date gives true.
 */
fun Calendar.isAfterToday(): Boolean {
    val todayCalendar = Calendar.getInstance()
    todayCalendar.set(Calendar.HOUR_OF_DAY, 0)
    todayCalendar.set(Calendar.MINUTE, 0)
    todayCalendar.set(Calendar.SECOND, 0)
    todayCalendar.set(Calendar.MILLISECOND, 0)

    return this.after(todayCalendar)
}

/**
 * Both times are read as UTC. The current time goes through a format and parse round trip, which
 * drops its milliseconds. The start is parsed with no catch, so a malformed string throws
 * ParseException.
 */
fun String.timeDifferenceInSeconds(): Long {
    val datetimeFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
    datetimeFormat.timeZone = TimeZone.getTimeZone("UTC")

    val startDate = datetimeFormat.parse(this)

    val now = Calendar.getInstance()

    val datetimeFormatNew = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
    datetimeFormatNew.timeZone = TimeZone.getTimeZone("UTC")
    val nowString = datetimeFormatNew.format(Date(now.timeInMillis))
    Log.d("Tag", nowString)
    val nowDate = datetimeFormatNew.parse(nowString)

    val startTime = startDate?.time ?: 0L

    val nowTime = nowDate?.time ?: 0L
    Log.d("Tag", startTime.toString())
    Log.d("Tag", nowTime.toString())
    // The result is the input time, read as UTC, minus the current time. It is clamped to 0
    // below, so inputs in the past give 0.
    val difference = startTime - nowTime
    Log.d("Tag", difference.toString())
    // Integer division truncates, so 90,500 ms gives 90 seconds.
    val differenceInSeconds = difference / 1000

    return if (differenceInSeconds < 0L) 0L else differenceInSeconds
}

/**
 * Returns the second element when there are at least two, otherwise the first. [a] gives a, [a, b,
 * c] gives b, and a null or empty list gives null.
 */
fun<T> List<T>?.getFutureGame(): T? {
    if(this.isNullOrEmpty())
        return null
    return if (this.size >= 2) this[1] else this[0]
}

/**
 * The hex text is cut or right-padded with '0' so the result is always exactly 64 characters.
 */
fun String.toSha256(): String {
    val sha256 = MessageDigest.getInstance("SHA-256")
    val inputString = this
    val bytes = inputString.toByteArray()
    val hashBytes: ByteArray = sha256.digest(bytes)
    val sha256String =
        hashBytes.joinToString(separator = "", transform = Sha256HexFormatter)
    return if (sha256String.length > 64)
        sha256String.substring(0, 64)  // Take the first 64 characters
    else
        sha256String.padEnd(64, '0')
}

/**
 * A positive index keeps the first index items, or all of them if there are fewer. Zero or a
 * negative index returns the list unchanged.
 */
fun<T> List<T>.takeIfValid(index: Int): List<T> {
    return if(index > 0) take(index) else this
}

/**
 * Each non-greedy **text** pair becomes the inner text wrapped in single asterisks, in italics and
 * in TextSecondary. "a **b** c" becomes "a *b* c" with "*b*" styled. The pattern does not cross
 * line breaks, and an unmatched ** stays literal.
 */
fun String.toAnnotatedString(): AnnotatedString {
    val annotatedText = buildAnnotatedString {
        val regex = Regex("""\*\*(.*?)\*\*""")
        var lastIndex = 0

        regex.findAll(this@toAnnotatedString).forEach { matchResult ->
            val start = matchResult.range.first
            val end = matchResult.range.last + 1
            val value = matchResult.groups[1]?.value ?: ""

            // Append text before the match normally
            append(this@toAnnotatedString.substring(lastIndex, start))

            // Append matched text with a different style
            withStyle(style = SpanStyle(fontStyle = FontStyle.Italic, color = TextSecondary)) {
                append("*${value}*")
            }

            lastIndex = end
        }

        // Append the remaining text
        if (lastIndex < this@toAnnotatedString.length) {
            append(this@toAnnotatedString.substring(lastIndex))
        }
    }
    return annotatedText
}

/**
 * Maps a raw value into buckets of ten. For example, 2500 gives 40, any negative value gives -1,
 * and 10,000 or more gives a random value from 91 to 100, chosen anew on each call.
 */
fun Int.normalizeAmplitude(): Int {
    return when(this) {
        in Int.MIN_VALUE..<0 -> -1
        0 -> 0
        in 1..<100 -> 10
        in 100..<1000 -> 20
        in 1000..<2000 -> 30
        in 2000..<3000 -> 40
        in 3000..<4000 -> 50
        in 4000..<5000 -> 60
        in 5000..<7000 -> 70
        in 7000..<9000 -> 80
        in 9000..<10000 -> 90
        else -> (91..100).random()
    }
}

/**
 * Splits a count of seconds into minutes and seconds, so 125 gives "02:05". Past 99 minutes the
 * minutes field gets more digits, as in 6,000 giving "100:00".
 */
fun Int.formatTime(): String {
    val minutes = this / 60
    val seconds = this % 60
    return String.format("%02d:%02d", minutes, seconds)
}

/**
 * Builds 104 values in seven bands: low, medium, high, higher, high, medium, low. maxAmplitude
 * must be at least 25, because random() on an empty range throws.
 */
fun MutableList<Int>.generateAmplitudesWithZeros(zeroCount: Int, zeroSegments: Int, maxAmplitude: Int = 100): MutableList<Int> {
    clear()
    List(10) { (0..30).random() }.let(::addAll)
    List(20) { (15..40).random() }.let(::addAll)
    List(10) { (@Suppress("EmptyRange") 20..maxAmplitude).random() }.let(::addAll)
    List(20) { (@Suppress("EmptyRange") 25..maxAmplitude).random() }.let(::addAll)
    List(14) { (@Suppress("EmptyRange") 20..maxAmplitude).random() }.let(::addAll)
    List(20) { (15..40).random() }.let(::addAll)
    List(10) { (0..30).random() }.let(::addAll)

  // Insert each run of zeros at a random position
  repeat(zeroSegments) {
      // Each run is inserted at a random index from 0 to size inclusive, so it can also land at
      // the end. The final size is 104 + zeroCount * zeroSegments.
      List(zeroCount) { 0 }.let { list ->
          (0..size).random().let { index ->
              addAll(index, list)
          }
      }
  }
    return this
}

/**
 * Null elements and null selector results are skipped. A null list, an empty list, or one where
 * nothing remains gives "NA", and [a, null, b] gives "a,b".
 */
fun<T> List<T>?.commaSeparated(selector: (T) -> String?): String {
    return this?.mapNotNull {
        it?.let { element -> selector(element) }
    }?.joinToString(",")?.takeIf { it.isNotEmpty() } ?: "NA"
}

/**
 * The new-task flag lets this start from a context that is not an Activity. If it fails, for
 * example when no app can open the link, a short toast is shown instead.
 */
fun Context.redirectToPlayStore() {
    try {
        startActivity(Intent(ACTION_VIEW, "https://play.google.com/store/apps/details?id=$packageName".toUri()).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    } catch (e: Exception) {
        Toast.makeText(this,getString(R.string.error_opening_store), Toast.LENGTH_SHORT).show()
    }
}

/**
 * Formats epoch milliseconds in English, in GMT by default. The default pattern is the one
 * toFormattedTime parses, so its output can be fed back in.
 */
fun Long.toFormattedDate(pattern: String = "EEE, dd MMM yyyy HH:mm:ss z", timeZone: TimeZone = TimeZone.getTimeZone("GMT")): String {
    val sdf = SimpleDateFormat(pattern, Locale.ENGLISH)
    sdf.timeZone = timeZone
    val netDate = Date(this)
    return sdf.format(netDate)
}

/**
 * Reads the time in the device zone by default, or in GMT when useLocalTime is false. Any parse or
 * format failure returns null.
 */
fun String.toFormattedTime(
    useLocalTime: Boolean = true,
    use12HourFormat: Boolean = false
): String? {
    return try {
        // Parse the RFC 1123 date
        val sdf = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH)
        sdf.timeZone = TimeZone.getTimeZone("GMT") // Assuming GMT time zone
        val date = sdf.parse(this)

        // Format the time based on the desired format
        val timeFormat = if (use12HourFormat) "hh:mm a" else "HH:mm"
        val timeSdf = SimpleDateFormat(timeFormat, Locale.getDefault())
        if (!useLocalTime) {
            timeSdf.timeZone = TimeZone.getTimeZone("GMT")
        }
        timeSdf.format(date!!)
    } catch (e: Exception) {
        null // Handle parsing error
    }
}

/**
 * On API levels below 33 this always returns true, because there the notification permission is
 * not requested at runtime.
 */
fun Context.isNotificationPermissionGranted()  =
    //Below T notification permission not required
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) true
    else (ContextCompat.checkSelfPermission(this, POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)

/**
 * Opens this app's notification settings through the action string and the package extra. There is
 * no catch, so a device without a matching screen makes startActivity throw.
 */
fun Context.redirectToNotificationSetting() {
    val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS").apply {
        putExtra("android.provider.extra.APP_PACKAGE", packageName)
    }
    startActivity(intent)
}

/**
 * Counts tokens separated by whitespace after trimming, so "  a  b " gives 2. Empty or blank text
 * gives 0, because the single empty token left by the split is filtered out.
 */
fun countWords(str: String): Int {
    return str.trim().split("\\s+".toRegex()).filter { it.isNotEmpty() }.size
}
