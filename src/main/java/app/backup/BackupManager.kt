/*
 * Backs up and restores user scripts, filter and site rules, bookmarks, speed dials, search
 * engines and user agents, reading each from and writing each to the AppDatabase DAOs. Exports
 * write one JSON file per script, one line per rule or JSON record, a JSON document, or nested
 * bookmark HTML. Each import reads the matching format back, skips entries whose title, URL or
 * code already exists, and returns a count where it has one. Bookmark export and import share
 * object-level state: indentDepth drives writeIndent during writeBookmarks' recursion, and
 * folderCount and bookmarkCount collect totals from importBookmarkNode until importBookmarks
 * resets them.
 */
package app.backup

import android.content.Context
import android.text.TextUtils
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONStringer
import org.json.JSONTokener
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.dalvolor.b2.R
import org.dalvolor.b2.database.AppDatabase
import app.bookmark.dao.BookmarkDaoImpl
import app.bookmark.model.Bookmark
import app.bookmark.model.Script
import app.bookmark.model.SpeedDial
import app.bookmark.model.UserAgent
import app.bookmark.model.WebSetup
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.Writer

/**
 * Manages backup and restore of various app data types.
 */
object BackupManager {
    /**
     * Current nesting level for writeBookmarks, read by writeIndent; shared across calls on this
     * object.
     */
    @JvmField
    var indentDepth = 0
    /**
     * Folders created by importBookmarkNode during the current importBookmarks call; reset to zero
     * in its finally block.
     */
    var folderCount = 0
    /**
     * Links inserted by importBookmarkNode during the current importBookmarks call; also reset in
     * importBookmarks' finally block.
     */
    var bookmarkCount = 0

    // ==================== Export Functions ====================

    @Throws(IOException::class, JSONException::class)
    @JvmStatic
    fun exportUserScripts(outputFolder: String?) {
        val db = AppDatabase.getInstance()
        val scriptDao = db.userScriptDao

        // Keep only scripts that have code
        val scripts = ArrayList<Script>()
        for (script in scriptDao.getAll()) {
            if (!script.code.isNullOrEmpty()) {
                scripts.add(script)
            }
        }

        // Write each script as a separate JSON file
        for (script in scripts) {
            // Scripts without an id are named after the current time in milliseconds, so two such
            // scripts written within the same millisecond share one file and the later one
            // overwrites it.
            val scriptId = script.id ?: System.currentTimeMillis()
            val file = File(outputFolder, "$scriptId.js")

            if (file.exists()) {
                file.delete()
            } else {
                file.createNewFile()
            }

            val json = JSONObject()
            json.put("title", script.title)
            json.put("domain", script.domain)
            json.put("code", script.code)
            json.put("enabled", script.enabled)

            // writeText writes the whole JSON object as the file's only content, replacing
            // anything already there.
            file.writeText(json.toString())
        }
    }

    @Throws(IOException::class)
    @JvmStatic
    fun exportFilterRules(outputStream: OutputStream?) {
        val db = AppDatabase.getInstance()
        val ruleDao = db.ruleDao

        // All rules are read into memory first, before anything is written.
        val rules = ruleDao.getAllUrls()

        // use closes the writer, and with it the caller's stream, even if a write throws.
        BufferedWriter(OutputStreamWriter(outputStream, "UTF-8")).use { writer ->
            for (rule in rules) {
                writer.write(rule)
                writer.newLine()
            }
        }
    }

    @Throws(IOException::class, JSONException::class)
    @JvmStatic
    fun exportSiteRules(outputStream: OutputStream?) {
        val db = AppDatabase.getInstance()
        val setupDao = db.webSetupDao

        val setups = setupDao.getAll()
        // Each line holds one JSON object, the same keys importFilterRules reads back.
        BufferedWriter(OutputStreamWriter(outputStream, "UTF-8")).use { writer ->
            val json = JSONObject()

            // The single JSONObject is reused, and every put replaces its key, so each line
            // carries only the current setup's six values.
            for (setup in setups) {
                json.put("url", setup.url)
                json.put("js", setup.javascript)
                json.put("cookies", setup.cookies)
                json.put("img", setup.image)
                json.put("ua", setup.uaChoice)
                json.put("popup", setup.popup)

                writer.write(json.toString())
                writer.newLine()
            }
        }
    }

    @Throws(IOException::class)
    @JvmStatic
    fun writeBookmarks(writer: BufferedWriter, path: String?) {
        val db = AppDatabase.getInstance()
        // The cast throws ClassCastException if the DAO is not a BookmarkDaoImpl; getChildren
        // comes from that class.
        val bookmarkDao = db.bookmarkDao as BookmarkDaoImpl
        // Only the direct children of path are read here, and each folder is followed by a
        // recursive call.
        val bookmarks = bookmarkDao.getChildren(path)

        for (bookmark in bookmarks) {
            val time = bookmark.time.toString()
            var title = bookmark.title
            // A null title becomes an empty string so htmlEncode and write always get text.
            if (title == null) title = "" // Safety check

            if (bookmark.isFolder) {
                // Write folder
                writeIndent(writer)
                writer.write("<DT><H3 ADD_DATE=\"")
                writer.write(time)
                writer.write("\">")
                writer.write(TextUtils.htmlEncode(title))
                writer.write("</H3>\n")

                writeIndent(writer)
                writer.write("<DL><p>\n")

                // The depth is raised for the nested call and lowered afterwards, so the folder's
                // entries are indented one level further than its H3 and DL lines.
                indentDepth++
                writeBookmarks(
                    writer,
                    path + "/" + bookmark.title
                )
                indentDepth--

                writeIndent(writer)
                writer.write("</DL><p>\n")
            } else {
                // Write bookmark
                writeIndent(writer)
                writer.write("<DT><A HREF=\"")
                writer.write(TextUtils.htmlEncode(bookmark.url))
                writer.write("\" ADD_DATE=\"")
                writer.write(time)
                writer.write("\" ICON=\"")
                var icon = bookmark.icon
                // A null icon becomes an empty string, so the ICON attribute is always written,
                // possibly empty.
                if (icon == null) icon = "" // Safety check
                writer.write(icon)
                writer.write("\">")
                writer.write(TextUtils.htmlEncode(title))
                writer.write("</A>\n")
            }
        }
    }

    @Throws(IOException::class, JSONException::class)
    @JvmStatic
    fun exportSpeedDial(outputStream: OutputStream?) {
        val db = AppDatabase.getInstance()
        val speedDialDao = db.speedDialDao

        // Every speed-dial row, in ordinal order.
        val dials = speedDialDao.getAll()

        // One JSON object per line, the format importSpeedDial reads back line by line.
        BufferedWriter(OutputStreamWriter(outputStream, "UTF-8")).use { writer ->
            val json = JSONObject()

            for (dial in dials) {
                json.put("title", dial.title)
                json.put("url", dial.url)
                json.put("icon", dial.icon)
                json.put("ordinal", dial.ordinal)
                // The folder flag goes under the key "type" as a boolean; importSpeedDial reads it
                // with optBoolean("type").
                json.put("type", dial.isFolder)
                json.put("parent", dial.parent)

                writer.write(json.toString())
                writer.newLine()
            }
        }
    }

    @Throws(IOException::class)
    @JvmStatic
    fun exportSearchSettings(outputStream: OutputStream?) {
        val writer = JSONStringer()

        // The whole JSON document is built in memory first; the output writer is created only once
        // building has succeeded.
        val stringWriter = try {
            writer.`object`()

            // Export search engines
            writer.key("SearchEngine")
            writer.array()
            val db = AppDatabase.getInstance()
            val userAgentDao = db.searchEngineDao
            // getAll(false) supplies search engines and getAll(true) user agents;
            // importSearchSettings inserts each list with the same flag.
            for (engine in userAgentDao.getAll(false)) {
                writer.`object`()
                writer.key("title")
                writer.value(engine.title)
                writer.key("url")
                writer.value(engine.url)
                writer.key("checked")
                writer.value(engine.selected)
                writer.endObject()
            }
            writer.endArray()

            // Export user agents
            writer.key("UserAgent")
            writer.array()
            for (userAgent in userAgentDao.getAll(true)) {
                writer.`object`()
                writer.key("title")
                writer.value(userAgent.title)
                writer.key("url")
                writer.value(userAgent.url)
                writer.key("checked")
                writer.value(userAgent.selected)
                writer.endObject()
            }
            writer.endArray()

            writer.endObject()

            BufferedWriter(OutputStreamWriter(outputStream, "UTF-8"))
        } catch (e: JSONException) {
            e.printStackTrace()
            return
        }
        // use writes the finished document and then closes the writer and the underlying stream.
        stringWriter.use { it.write(writer.toString()) }
    }

    // ==================== Import Functions ====================

    @Throws(JSONException::class)
    @JvmStatic
    fun importUserScripts(inputFolder: File?): Int {
        var count = 0
        val db = AppDatabase.getInstance()
        val userScriptDao = db.userScriptDao
        // A null folder throws here; listFiles returns null when the path is not a readable
        // directory, and then nothing is imported and 0 is returned.
        val files = inputFolder!!.listFiles()
        // Sorting by name fixes the insertion order, e.g. "1.js" before "2.js".
        files?.sortWith(compareBy<File> { it.name })

        if (files != null) {
            for (file in files) {
                if (file == null) continue
                val content = file.readText()

                // A file that is not a JSON object throws JSONException to the caller; scripts
                // inserted from earlier files stay in the database.
                val json = JSONObject(content)
                val script = Script(
                    json.optString("title"),
                    json.optString("domain"),
                    json.optString("code"),
                    json.optBoolean("enabled")
                )

                // Skip duplicates
                if (userScriptDao.findByCode(json.optString("code")) == null) {
                    // Only scripts whose code is not already stored are counted and inserted, so
                    // the result is the number of new scripts.
                    count++
                    userScriptDao.insert(script)
                }
            }
        }
        return count
    }

    @Throws(IOException::class)
    @JvmStatic
    fun importBookmarks(context: Context?, inputStream: InputStream?): String? {
        if (inputStream == null) {
            return null // Failed
        }

        try {
            // Parse HTML file
            val reader =
                BufferedReader(InputStreamReader(inputStream))
            // The whole stream is read into one string before Jsoup parses it.
            val doc = Jsoup.parse(reader.readText())

            // Remove paragraph tags
            doc.getElementsByTag("p").remove()

            // Find root DL tag and import
            val children = doc.body().children()
            // Only a dl element directly under body is used as the root; if there is none,
            // importBookmarkNode returns at once and both counts stay 0.
            val root = children.firstOrNull { it.normalName() == "dl" }
            // Top-level entries are placed under "/root"; nested folders extend this path.
            importBookmarkNode(root, "/root")

            // Return success toast
            val format = context!!.getString(R.string.toast_import_bookmarks_count)
            // The format gets the folder count first and then the link count, both totals from
            // importBookmarkNode.
            return String.format(format, folderCount, bookmarkCount)
        } catch (e: Exception) {
            // Any failure, including a null context, gives null instead of the message.
            return null
        } finally {
            inputStream.close()
            // Resetting the counts in finally means the next import starts from zero even after a
            // failure.
            bookmarkCount = 0
            folderCount = 0
        }
    }

    @Throws(JSONException::class)
    @JvmStatic
    fun importSpeedDial(inputStream: InputStream?): Int {
        var count = 0
        val db = AppDatabase.getInstance()
        val speedDialDao = db.speedDialDao

        try {
            BufferedReader(InputStreamReader(inputStream)).use { reader ->
                var line = reader.readLine()
                while (line != null) {
                    // Each line must be one JSON object; a malformed line throws JSONException to
                    // the caller, and dials inserted before it remain.
                    val json = JSONObject(line)

                    // Missing "type" means a plain dial, and a missing parent defaults to "/".
                    val isFolder = json.optBoolean("type", false)
                    val dial = SpeedDial(
                        json.optString("title"),
                        json.optString("url"),
                        json.optString("icon"),
                        json.optInt("ordinal"),
                        isFolder,
                        json.optString("parent", "/")
                    )

                    // Import folders (check by title)
                    if (isFolder) {
                        // Folders are matched by title and are not counted in the returned number.
                        val existing = dial.title?.let { speedDialDao.findByTitle(it) }
                        if (existing == null) {
                            speedDialDao.insert(dial)
                        }
                    } else {
                        // Import dials (check by URL)
                        val existing = dial.url?.let { speedDialDao.findByUrl(it) }
                        if (existing == null) {
                            // Only new non-folder dials are counted, so a file of two new folders
                            // and three new dials returns 3.
                            count++
                            speedDialDao.insert(dial)
                        }
                    }
                    line = reader.readLine()
                }
            }
        } catch (e: IOException) {
            // Keep the count of entries imported before the read error
        }
        // Also reached after an IOException, carrying the count from the lines read before it.
        return count
    }

    @Throws(JSONException::class)
    @JvmStatic
    fun importFilterRules(inputFile: File?): Int {
        var count = 0
        val db = AppDatabase.getInstance()
        val setupDao = db.webSetupDao

        try {
            BufferedReader(FileReader(inputFile)).use { reader ->
                var line = reader.readLine()
                while (line != null) {
                    // Lines use the keys exportSiteRules writes: url, js, cookies, img, ua and
                    // popup.
                    val json = JSONObject(line)

                    val url = json.optString("url")
                    val webSetup = WebSetup(
                        url,
                        json.optInt("js"),
                        json.optInt("cookies"),
                        json.optInt("img"),
                        json.optInt("ua"),
                        json.optBoolean("popup")
                    )

                    // Skip duplicates
                    if (url != null && setupDao.findByUrl(url) == null) {
                        // A setup is counted and inserted only if no stored setup has the same
                        // url.
                        count++
                        setupDao.insert(webSetup)
                    }
                    line = reader.readLine()
                }
            }
        } catch (e: IOException) {
            // Keep the count of entries imported before the read error
        }
        return count
    }

    @JvmStatic
    fun importSearchSettings(data: String?) {
        val db = AppDatabase.getInstance()
        val userAgentDao = db.searchEngineDao

        try {
            // The data must hold one JSON object; getJSONArray below throws JSONException if
            // "SearchEngine" or "UserAgent" is missing, which is caught and stops the import.
            val json = JSONTokener(data).nextValue() as JSONObject

            // Import search engines
            val searchEngines = json.getJSONArray("SearchEngine")
            var i = 0
            val size = searchEngines.length()
            // The size check keeps the do-while from reading index 0 of an empty array.
            if (size > 0) {
                do {
                    val searchEngine = searchEngines.getJSONObject(i)
                    if (searchEngine != null) {
                        val existing =
                            userAgentDao.findByUrl(searchEngine.optString("url"))
                        if (existing == null) {
                            // The exported "checked" value is not read here; every imported entry
                            // gets false as its fourth argument, and false first marks it as a
                            // search engine, matching getAll(false) in exportSearchSettings.
                            userAgentDao.insert(
                                UserAgent(
                                    false,
                                    searchEngine.optString("title"),
                                    searchEngine.optString("url"),
                                    false
                                )
                            )
                        }
                    }
                } while (++i < size)
            }

            // Import user agents
            val userAgents = json.getJSONArray("UserAgent")
            i = 0
            val uaSize = userAgents.length()
            if (uaSize > 0) {
                do {
                    val userAgent = userAgents.getJSONObject(i)
                    if (userAgent != null) {
                        val existing =
                            userAgentDao.findByUrl(userAgent.optString("url"))
                        if (existing == null) {
                            // true first marks the entry as a user agent, matching getAll(true) in
                            // exportSearchSettings.
                            userAgentDao.insert(
                                UserAgent(
                                    true,
                                    userAgent.optString("title"),
                                    userAgent.optString("url"),
                                    false
                                )
                            )
                        }
                    }
                } while (++i < uaSize)
            }
        } catch (e: JSONException) {
            // A JSON error ends the import; entries inserted before it remain.
            e.printStackTrace()
        }
    }

    // ==================== Helper Functions ====================

    /**
     * Recursively imports bookmarks from HTML DOM structure.
     */
    fun importBookmarkNode(node: Element?, parentPath: String?) {
        // A missing dl, such as a folder with no nested list, ends this branch without importing
        // anything.
        if (node == null) return

        val db = AppDatabase.getInstance()
        val bookmarkDao = db.bookmarkDao as BookmarkDaoImpl

        val children = node.children()

        for (child in children) {
            // Only dt children hold entries; any other element is skipped.
            if (child.normalName() != "dt") continue

            val dtChildren = child.children()

            // Check if it's a folder
            val folderTitle = dtChildren.firstOrNull { it.normalName() == "h3" }

            if (folderTitle != null) {
                val folderName = folderTitle.text()
                // An existing folder is not recreated, but the entries nested under it are still
                // imported into it.
                if (!bookmarkDao.hasChildWithTitle(parentPath, folderName)) {
                    val folder = Bookmark(
                        folderTitle.text(),
                        parentPath,
                        null,
                        0,
                        true,
                        parentPath,
                        bookmarkDao.getChildren(parentPath).size
                    )
                    // Counts only folders actually created, not existing folders reused.
                    folderCount++
                    bookmarkDao.insert(folder)
                }

                // Recursively import subfolder contents
                val subDl = dtChildren.firstOrNull { it.normalName() == "dl" }
                // Builds the child path the same way writeBookmarks does, e.g. "/root" and
                // "Work" give "/root/Work".
                importBookmarkNode(subDl, parentPath + "/" + folderTitle.text())
                continue
            }

            // Not a folder: import its link, if any
            val bookmarkLink = dtChildren.firstOrNull { it.normalName() == "a" }

            if (bookmarkLink != null) {
                val url = bookmarkLink.attr("href")
                // Links with an empty or missing href are skipped.
                if (url.length > 0) {
                    // The URL check is not limited to parentPath, so a URL stored in any folder is
                    // not imported again.
                    if (bookmarkDao.findByUrl(url) == null) {
                        bookmarkCount++
                        bookmarkDao.insert(
                            Bookmark(
                                bookmarkLink.text(),
                                url,
                                bookmarkLink.attr("icon"),
                                System.currentTimeMillis(),
                                false,
                                parentPath,
                                bookmarkDao.getChildren(parentPath).size
                            )
                        )
                    }
                }
            }
        }
    }

    @Throws(IOException::class)
    fun writeIndent(writer: Writer?) {
        // At depth 0 or below nothing is written, so top-level lines start at column 0.
        if (indentDepth <= 0) {
            return  // Nothing to write
        }

        // Counting down from indentDepth writes four spaces per level, e.g. depth 2 writes two
        // groups, 8 spaces, before i reaches -1.
        var i = indentDepth
        while (true) {
            --i

            if (i < 0) {
                break
            }

            // Write 4 spaces
            writer!!.write("    ")
        }
    }
}
