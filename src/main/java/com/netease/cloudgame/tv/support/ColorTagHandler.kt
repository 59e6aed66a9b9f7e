/*
 * Lets Html.fromHtml turn <span style="color:..."> into ForegroundColorSpan ranges. On an opening
 * span it reads the element's attributes from the parser by reflection, pulls the color out of the
 * style attribute, and drops a zero-width ColorValue mark at the current end of the output. On a
 * closing span it takes the last ColorValue mark and replaces it with a ForegroundColorSpan
 * running from the mark to the end of the text. Reflected fields are cached after the first
 * lookup, and the attribute map is refilled for each opening span. Any failure is logged and does
 * not stop the conversion.
 */
package com.netease.cloudgame.tv.support

import android.graphics.Color
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import org.xml.sax.XMLReader
import java.lang.reflect.Field

/**
 * support color
 */
class ColorTagHandler : Html.TagHandler {

    /**
     * A zero-width marker that carries the parsed color from the opening tag to the closing tag.
     */
    class ColorValue(val color: Int)

    /**
     * Filled on the first readAttributes call and reused afterwards, which assumes the same parser
     * classes on every call.
     */
    private var elementField: Field? = null
    private var attsField: Field? = null
    private var dataField: Field? = null
    private var lengthField: Field? = null

    private val attributes: HashMap<String, String> = hashMapOf()

    /**
     * Exceptions are caught here so that one bad tag is logged and the rest of the HTML still
     * converts.
     */
    override fun handleTag(opening: Boolean, tag: String?, output: Editable, xmlReader: XMLReader) {
        try {
            if (opening) {
                openTag(tag, xmlReader, output)
            } else {
                closeTag(tag, output)
            }
        } catch (e: Exception) {
            Logger.error("HtmlTagHandler", e, "handleTag fail. opening:$opening, tag:$tag, output:$output")
        }
    }

    private fun closeTag(tag: String?, output: Editable) {
        when (tag) {
            "span" -> applyColorSpan(output)
        }
    }

    private fun applyColorSpan(output: Editable) {
        // Example: the output is "ab" when the span opens, so the mark sits at 2; once "cd" is
        // appended and the span closes, the mark becomes a color span over [2,4).
        SpanUtil.getLastSpan(output, ColorValue::class.java)?.let {
            SpanUtil.replaceSpan(output, it, ForegroundColorSpan(it.color))
        }
    }

    private fun openTag(tag: String?, xmlReader: XMLReader, output: Editable) {
        when (tag) {
            "span" -> {
                readAttributes(xmlReader)
                applyStyleColor(output)
            }
        }
    }

    private fun applyStyleColor(output: Editable) {
        attributes["style"]?.let {
            // Example: for the style "color:#FF0000;", \S* first takes "#FF0000;", then backtracks
            // to the word boundary, so group 1 is "#FF0000".
            colorPattern.find(it)?.let { matchResult ->
                val color = matchResult.groups[1]?.value
                parseColor(color)?.let { colorInt ->
                    SpanUtil.appendMark(output, ColorValue(colorInt))
                }
            }
        }
    }

    private fun parseColor(colorString: String?): Int? {
        // A null or blank color returns null before parsing, so no mark is appended.
        if (colorString.isNullOrBlank()) {
            return null
        }
        return try {
            Color.parseColor(colorString)
        } catch (e: Exception) {
            Logger.error("HtmlTagHandler", e, "parseColor fail :$colorString")
            null
        }
    }

    // Reads the attributes of the element just opened from the parser's private fields
    private fun readAttributes(xmlReader: XMLReader) {
        attributes.clear()
        try {
            val atts: Any
            // The first call looks up and opens each private field; later calls go straight to the
            // cached fields.
            if (elementField != null) {
                atts = attsField!![elementField!![xmlReader]]
            } else {
                elementField = xmlReader.javaClass.getDeclaredField("theNewElement")
                elementField!!.isAccessible = true
                val element = elementField!![xmlReader]
                attsField = element.javaClass.getDeclaredField("theAtts")
                attsField!!.isAccessible = true
                atts = attsField!![element]
                dataField = atts.javaClass.getDeclaredField("data")
                dataField!!.isAccessible = true
                lengthField = atts.javaClass.getDeclaredField("length")
                lengthField!!.isAccessible = true
            }
            val data = dataField!![atts] as Array<String>
            val len = lengthField!![atts] as Int
            // five slots per attribute: name at +1, value at +4
            for (i in 0 until len) {
                // Example: for i = 1 the name comes from data[6] and the value from data[9].
                attributes[data[i * 5 + 1]] = data[i * 5 + 4]
            }
        } catch (e: Exception) {
            Logger.exception("HtmlTagHandler", e)
        }
    }

    companion object SpanUtil {

        private val colorPattern = """(?:\s+|\A)color\s*:\s*(\S*)\b""".toRegex()

        fun <T> getLastSpan(text: Spanned, kind: Class<T>): T? {
            val spans = text.getSpans(0, text.length, kind)
            // Returns the last element that getSpans gives over the whole text, or null when there
            // is none.
            return if (spans.isNullOrEmpty()) null else spans[spans.size - 1]
        }

        fun replaceSpan(text: Spannable, mark: Any, vararg spans: Any) {
            val where = text.getSpanStart(mark)
            text.removeSpan(mark)
            val len = text.length
            // When nothing was written after the mark, the mark is still removed but no span is
            // set, so an empty span gives no color.
            if (where != len) {
                for (span in spans) {
                    text.setSpan(span, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }

        fun appendMark(text: Editable, mark: Any) {
            val len = text.length
            // SPAN_MARK_MARK keeps the zero-length mark in front of any text inserted at its
            // position, so the start stays where the tag opened.
            text.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK)
        }

    }

}
