// Stand-in for the HTTP services the app talks to: the shop API (Api.kt), the scope API (ScopeApi.kt), the
// loyalty-card API (SpassiboApi.kt), the Kladr street search (KladrApi.kt), the webhook (WebhookApi.kt), the
// Instagram feed, the PayKeeper/Sberbank payment pages (they never pay) and the info pages' files.
// It answers from data.json beside this class, keeps orders and loyalty clients in memory, listens on 127.0.0.1 only.
package standin

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Random
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class StandInServer private constructor(port: Int) {

    private class Reply(val type: String, val bytes: ByteArray)

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
    private val base = "http://127.0.0.1:${server.address.port}"
    private val data = JsonParser().parse(StandInServer::class.java.getResourceAsStream("data.json")!!
            .readBytes().toString(Charsets.UTF_8).replace("{base}", base)).asJsonObject
    private val info = data.getAsJsonObject("shop").getAsJsonObject("info")
    private val cats = data.getAsJsonArray("categories")
    private val items = data.getAsJsonArray("items").map { it.asJsonObject } + data.getAsJsonObject("generated_items").let { g ->
        (1..g["count"].asInt).map { n -> g.getAsJsonObject("item").deepCopy().apply { addProperty("id", get("id").asInt + n); addProperty("name", "${str("name")} №$n") } }
    }
    private val pages = data.getAsJsonArray("pages").map { it.asJsonObject }
    private val loyalty = data.getAsJsonObject("loyalty")
    private val clients = loyalty.getAsJsonArray("clients").associateBy({ it.str("phone")!! }, { it.asJsonObject }).toMutableMap()
    private val freeCards = loyalty.getAsJsonArray("cards").associateBy({ it.str("card_num")!! }, { it.asJsonObject }).toMutableMap()
    private val usedPromos = mutableSetOf<String>()
    private val orders = mutableListOf<Pair<String, JsonObject>>()  // "stamp/sid" to HistoryOrder
    private val notices = CopyOnWriteArrayList<String>()
    private val requests = CopyOnWriteArrayList<String>()
    private val random = Random()
    private var issuedCards = 0L

    init {
        allCats(cats).forEach { it.addProperty("count", itemsIn(it.str("id")).size) }
        pages.forEach { p -> listOf("tel", "site", "email", "map", "content", "image", "lat", "lng").forEach { if (!p.has(it)) p.addProperty(it, "") } }
        info.add("info_pages", gson.toJsonTree(pages.map { p ->
            obj("id" to p.str("id")!!.toLong(), "title" to p["title"], "sort" to p["sort"], "active" to p["active"], "image" to p["image"], "last_update" to p["last_update"])
        }))
        clients.values.forEach { if (!it.has("u_token")) it.addProperty("u_token", UUID.randomUUID().toString()) }
        server.createContext("/") { ex -> handle(ex) }
    }

    fun port(): Int = server.address.port

    /** Base URL of one API, e.g. url("api") = http://127.0.0.1:PORT/api/ (with the trailing '/' Retrofit needs). */
    fun url(prefix: String): String = "$base/${prefix.trim('/')}/"

    fun stop() = server.stop(0)

    /** utm_source values the webhook received, oldest first. */
    fun webhookNotices(): List<String> = notices.toList()

    /** Paths with their decoded queries of the requests received, oldest first. */
    fun requests(): List<String> = requests.toList()

    private fun handle(ex: HttpExchange) {
        var code = 200
        val reply = try {
            requests.add("${ex.requestURI.path}?${ex.requestURI.query}")
            val path = ex.requestURI.rawPath.trim('/')
            val q = mutableMapOf<String, MutableList<String>>()
            ex.requestURI.rawQuery?.split('&')?.filter { it.isNotEmpty() }?.forEach {
                q.getOrPut(decode(it.substringBefore('='))) { mutableListOf() }.add(decode(it.substringAfter('=', "")))
            }
            val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = if (text.isBlank()) JsonObject() else JsonParser().parse(text).asJsonObject
            val rest = decode(path.substringAfter('/', ""))
            when (path.substringBefore('/')) {
                "api" -> shopApi(rest, q, body)?.let { json(it) }
                "scope" -> scopeApi(rest, q.one("key"))?.let { json(it) }
                "cards" -> cardsApi(rest, { k: String -> q.one(k) ?: body.str(k) }, ex.requestMethod == "POST", body)?.let { json(it) }
                "kladr" -> json(streets(q))
                "insta" -> instagram(rest.substringBefore('/'))?.let { json(it) }
                "pay" -> html("Оплата заказа", "Заказ №${q.one("order_id")}, сумма ${q.one("amount")} ₽. Стенд: оплата не проводится, заказ остаётся неоплаченным.")
                "files" -> file(rest, q)
                "", "webhook" -> q.one("utm_source")?.let { notices.add(it); Reply("text/plain", "ok".toByteArray()) }
                else -> null
            } ?: Reply("text/plain", "not found".toByteArray()).also { code = 404 }
        } catch (e: Exception) {
            e.printStackTrace()
            code = 500
            Reply("text/plain", e.toString().toByteArray())
        }
        ex.responseHeaders.add("Content-Type", reply.type)
        ex.sendResponseHeaders(code, reply.bytes.size.toLong())
        ex.responseBody.use { it.write(reply.bytes) }
    }

    // --- shop API (Api.kt) ---

    private fun shopApi(name: String, q: Map<String, List<String>>, body: JsonObject): JsonElement? = when (name) {
        "init" -> obj("success" to true, "error" to false, "stamp" to (q.one("stamp") ?: "stamp-" + UUID.randomUUID()))
        "items.json" -> {
            val filters = q.keys.mapNotNull { k -> Regex("param_filter\\[(.+?)]\\[\\d*]").matchEntire(k)?.let { it.groupValues[1] to q[k]!! } }
                    .groupBy({ it.first }, { it.second }).mapValues { it.value.flatten().filter { v -> v.isNotEmpty() }.toSet() }.filterValues { it.isNotEmpty() }
            val from = q.one("price_filter[start]")?.toFloat() ?: 0f
            val to = q.one("price_filter[end]")?.toFloat() ?: Float.MAX_VALUE
            val list = itemsIn(q.one("parent")).filter { item ->
                price(item) in from..to && filters.all { (id, values) -> params(item).any { it.str("param_id") == id && it.str("value") in values } }
            }
            page(list, q, allCats(cats).firstOrNull { it.str("id") == q.one("parent") }?.str("name"))
        }
        "search_items" -> q.one("term")?.lowercase().let { term -> if (term == null) obj("error" to "Не задан поисковый запрос") else
            page(itemsIn(q.one("parent")).filter { item -> listOf("name", "title", "description").any { item.str(it)?.lowercase()?.contains(term) == true } }, q, null)
        }
        "item" -> allItems().filter { it.str("id") == q.one("id") }.let { page(it, q, it.firstOrNull()?.str("name")) }
        "shop" -> shopInfo(q.one("sid")).let { obj("info" to it, "items" to it?.let { cats }, "last_update" to data.getAsJsonObject("shop")["last_update"]) }
        "gallery" -> data.getAsJsonArray("gallery").takeIf { shopInfo(q.one("sid")) != null }
                .let { obj("total_count" to (it?.size() ?: 0), "photos" to (it ?: JsonArray())) }
        "filters" -> {
            val list = itemsIn(q.one("catalog"))
            obj("param_filters" to list.flatMap { params(it) }.groupBy { it.str("param_id")!! }.map { (id, ps) ->
                obj("id" to id.toLong(), "title" to ps[0]["param"], "values" to ps.groupBy { it.str("value") }.map { (v, l) -> obj("value" to v, "usage" to l.size) })
            }, "price_filter" to list.map { price(it) }.takeIf { it.isNotEmpty() }?.let { obj("start" to it.minOrNull(), "end" to it.maxOrNull()) })
        }
        "cart_template_order" -> order(body)
        "history" -> orders.filter { it.first == q.one("stamp") + "/" + q.one("sid") }.map { it.second }.reversed()
                .let { obj("total_orders" to it.size, "orders" to it) }
        "notify" -> if (shopInfo(q.one("sid")) == null) obj("id" to -1, "error" to "Магазин не найден")
            else data.getAsJsonArray("notifications").last().asJsonObject.deepCopy().apply { addProperty("sid", q.one("sid")); add("shop_id", info["shop_id"]) }
        "userSberbankPayment" -> if (orders.any { it.second.str("sys_order_id") == q.one("order_id") })
            obj("status" to true, "form_url" to "${url("pay")}sberbank?order_id=${q.one("order_id")}&amount=${q.one("amount")}")
            else obj("status" to false, "message" to "Заказ не найден")
        "infoPageById" -> pages.filter { it.str("id") == q.one("id") }.let { obj("total" to it.size, "info_pages" to it) }
        else -> null
    }

    private fun order(req: JsonObject): JsonElement {
        val lines = req.getAsJsonArray("items")?.map { it.asJsonObject } ?: emptyList()
        val chosen = lines.map { line -> line to allItems().firstOrNull { it.str("id") == line.str("unit_id") } }
        val error = when {
            shopInfo(req.str("sid")) == null -> "Магазин не найден"
            lines.isEmpty() -> "Корзина пуста"
            chosen.any { it.second == null } -> "Товар не найден"
            else -> null
        }
        if (error != null) return obj("error" to error, "messages" to emptyList<String>(), "check" to false)
        val id = 1000 + orders.size + 1
        val template = info.getAsJsonArray("order_template").map { it.asJsonObject }
        val history = obj("id" to id, "sys_order_id" to 50000 + id, "date" to SimpleDateFormat("dd.MM.yyyy HH:mm").format(Date()), "status" to "0",
                "self_pickup" to req["self_pickup"], "items" to chosen.map { (line, item) ->
            item!!.deepCopy().apply {
                addProperty("quantity", line["count"].asInt)
                val mods = line.getAsJsonArray("modificators")?.map { it.str("id") } ?: emptyList()
                getAsJsonArray("modificators")?.forEach { it.asJsonObject.addProperty("isSelected", it.str("id") in mods) }
            }
        }, "fields" to (req.getAsJsonArray("fields") ?: JsonArray()).map { it.asJsonObject }.map { f ->
            val t = template.firstOrNull { it.str("id") == f.str("id") }
            obj("id" to f["id"], "title" to t?.get("title"), "type" to t?.get("type"), "description" to f["value"])
        })
        orders.add(req.str("stamp") + "/" + req.str("sid") to history)
        return obj("success" to "Заказ №$id принят", "order_id" to id, "sys_order_id" to "${50000 + id}", "check" to true)
    }

    private fun shopInfo(sid: String?): JsonObject? {
        if (sid == null) return null
        if (sid == info.str("sid")) return info
        val shop = allScopeShops(data.getAsJsonObject("scopes").entrySet().flatMap { it.value.asJsonObject.getAsJsonArray("items") })
                .firstOrNull { it.str("sid") == sid } ?: return null
        return info.deepCopy().apply { addProperty("sid", sid); add("company_name", shop["name"]); add("id", shop["id"]) }
    }

    private fun allScopeShops(list: List<JsonElement>): List<JsonObject> = list.flatMap { e ->
        val o = e.asJsonObject
        listOf(o) + allScopeShops(listOf("category", "shops", "children").flatMap { o.getAsJsonArray(it)?.toList() ?: emptyList() })
    }

    private fun allCats(list: JsonArray): List<JsonObject> = list.flatMap { listOf(it.asJsonObject) + allCats(it.asJsonObject.getAsJsonArray("child") ?: JsonArray()) }

    /** Items of a category and its sub-categories; all items for no category. */
    private fun itemsIn(parent: String?): List<JsonObject> {
        if (parent.isNullOrEmpty()) return items
        val ids = allCats(cats).firstOrNull { it.str("id") == parent }?.let { c -> allCats(JsonArray().apply { add(c) }).map { it.str("id") } } ?: emptyList()
        return items.filter { it.str("parent") in ids }
    }

    private fun variants(item: JsonObject) = item.getAsJsonArray("merge_items")?.map { it.asJsonObject } ?: emptyList()

    private fun allItems() = items + items.flatMap { variants(it) }

    /** Parameters of an item and of its merged variants. */
    private fun params(item: JsonObject) = (listOf(item) + variants(item)).flatMap { it.getAsJsonArray("params")?.map { p -> p.asJsonObject } ?: emptyList() }

    private fun price(item: JsonObject) = (item["discount_price"] ?: item["price"]).asFloat

    private fun page(list: List<JsonObject>, q: Map<String, List<String>>, title: String?): JsonObject {
        val offset = q.one("offset")?.toInt() ?: 0
        return obj("total" to list.size, "title" to title, "items" to list.drop(offset).take(q.one("limit")?.toInt() ?: list.size))
    }

    // --- scope API (ScopeApi.kt) ---

    private fun scopeApi(name: String, key: String?): JsonElement? {
        val scope = key?.let { data.getAsJsonObject("scopes").getAsJsonObject(it) }
        return when (name) {
            "shops" -> scope?.getAsJsonArray("items") ?: JsonArray()
            "settings" -> if (scope == null) JsonObject() else obj("scope_title" to scope["title"], "text_color" to scope["text_color"], "api_domain" to url("api"))
            else -> null
        }
    }

    // --- loyalty-card API (SpassiboApi.kt); clients are known by phone (sign-in) or u_token ---

    private fun cardsApi(name: String, p: (String) -> String?, post: Boolean, body: JsonObject): JsonElement? {
        if (p("b_token") != loyalty.str("b_token") && !(name == "update/profile" && p("b_token") == null)) return status(false, "Неизвестный b_token")
        val phone = p("phone") ?: ""
        val signedIn = p("pin") != null && p("pin") == smsCodes[phone]
        val client = clients.values.firstOrNull { it.str("u_token") == p("u_token") }
        return when (name) {
            "client" -> {
                if (phone.isEmpty()) return status(false, "Укажите номер телефона")
                val code = String.format("%04d", random.nextInt(10000))
                smsCodes[phone] = code
                // No SMS is sent: the code is only printed here and kept in smsCodes, where
                // lastSmsCode reads it.
                println("SMS code for +7$phone: $code")
                status(true, "Код отправлен на номер $phone", obj("u_token" to null))
            }
            "client/data" -> if (!signedIn) status(false, "Неверный код из SMS") else
                clients.getOrPut(phone) { obj("phone" to phone, "card_num" to "0", "bonuses" to 0, "u_token" to UUID.randomUUID().toString()) }.let { c ->
                    status(true, null, loyalty.getAsJsonObject("card").deepCopy().apply {
                        add("u_token", c["u_token"]); add("card_num", c["card_num"]); add("bonuses", c["bonuses"])
                        addProperty("promo", "INV" + phone.takeLast(4)); addProperty("has_card", c.str("card_num") != "0")
                    })
                }
            "client/generate-new-client-card", "client/set-exists-card-to-new-client" -> {
                val c = clients[phone]?.takeIf { signedIn } ?: return status(false, "Сначала войдите по коду из SMS")
                if (c.str("card_num") != "0") return status(false, "У вас уже есть карта")
                val card = if (name == "client/generate-new-client-card") obj("card_num" to "${loyalty["first_card_num"].asLong + issuedCards++}", "bonuses" to loyalty["welcome_bonuses"])
                    else freeCards.remove(p("card_num")) ?: return status(false, "Карта не найдена")
                c.add("card_num", card["card_num"]); c.add("bonuses", card["bonuses"])
                status(true, "Карта привязана", obj("card_num" to c["card_num"], "bonuses" to c["bonuses"], "client_id" to c["u_token"], "group_id" to 1))
            }
            "gifts" -> status(true, null, obj("gifts" to loyalty["gifts"]))
            "params" -> status(true, null, obj("params" to loyalty["params"]))
            else -> if (client == null) status(false, "Клиент не найден") else clientApi(name, client, p, post, body)
        }
    }

    private fun clientApi(name: String, client: JsonObject, p: (String) -> String?, post: Boolean, body: JsonObject): JsonElement? {
        val profile = client.getAsJsonObject("profile") ?: JsonObject().also { client.add("profile", it) }
        return when (name) {
            "client/get-profile-fields" -> status(true, null, loyalty.getAsJsonArray("profile_fields").map { f ->
                f.asJsonObject.deepCopy().apply { addProperty("value", profile.str(f.str("name")!!) ?: "") }
            })
            "update/profile" -> {
                (if (post) body.keySet() else listOf("name", "surname", "gender", "birthday", "city_id")).filter { it != "u_token" && it != "b_token" }
                        .forEach { k -> p(k)?.let { profile.addProperty(k, it) } }
                // The city is saved by its id and read back by its name.
                loyalty.getAsJsonArray("profile_fields").first { it.str("name") == "city" }.asJsonObject.getAsJsonArray("params")
                        .firstOrNull { it.str("id") == p("city_id") }?.let { profile.add("city", it.asJsonObject["name"]) }
                status(true, "Данные сохранены")
            }
            "promo/activate" -> {
                val promo = p("promo")?.uppercase() ?: ""
                val bonus = loyalty.getAsJsonObject("promo_codes")[promo] ?: return status(false, "Промокод не найден")
                if (!usedPromos.add(client.str("u_token") + promo)) return status(false, "Промокод уже активирован")
                client.addProperty("bonuses", client["bonuses"].asDouble + bonus.asDouble)
                status(true, "Промокод активирован: +${bonus.asInt} баллов")
            }
            "get/params" -> status(true, null, obj("name" to profile["name"], "surname" to profile["surname"], "gender" to profile["gender"],
                    "birthday" to profile["birthday"], "city" to profile["city"], "card_num" to client.str("card_num")!!.toInt()))
            "pays" -> {
                val coupons = client.getAsJsonArray("coupons") ?: JsonArray().also { client.add("coupons", it) }
                if (!post) return status(true, null, coupons)
                val bonuses = p("bonuses")?.toDoubleOrNull() ?: 0.0
                if (bonuses <= 0 || bonuses > client["bonuses"].asDouble) return status(false, "Недостаточно баллов")
                client.addProperty("bonuses", client["bonuses"].asDouble - bonuses)
                val code = String.format("%06d", random.nextInt(1000000))
                val coupon = obj("activated" to false, "bonuses" to p("bonuses"), "code" to code,
                        "created_at" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()), "image" to "${url("files")}qr-$code.png")
                coupons.add(coupon)
                status(true, null, coupon.deepCopy().apply { addProperty("activated", "0") })
            }
            else -> null
        }
    }

    private fun status(ok: Boolean, message: String?, data: Any? = null) = obj("status" to ok, "message" to message, "data" to data)

    // --- street search (KladrApi.kt) ---

    private fun streets(q: Map<String, List<String>>): JsonObject {
        val query = q.one("query")?.lowercase() ?: ""
        return obj("result" to data.getAsJsonArray("streets").map { it.asJsonObject }
                .filter { (q.one("cityId").isNullOrEmpty() || it.str("cityId") == q.one("cityId")) && it.str("name")!!.lowercase().contains(query) }
                .take(q.one("limit")?.toInt() ?: 10)
                .map { it.deepCopy().apply { addProperty("contentType", "street"); remove("cityId") } })
    }

    // --- Instagram feed (MainActivity.fillInsta): the gallery photos for the shop's instagram user ---

    private fun instagram(user: String): JsonObject? = if (user != info.getAsJsonObject("params").getAsJsonObject("instagram").str("user_id")) null
        else obj("items" to data.getAsJsonArray("gallery").map { it.asJsonObject }.map { obj("id" to it["id"], "images" to obj("standard_resolution" to obj("url" to it["url"]))) })

    // --- files the data names: images, info pages' web pages and PDF, the PDF viewer page ---

    private fun file(name: String, q: Map<String, List<String>>): Reply? = when {
        // Every .png path gets the same fixed image, whatever the name.
        name.endsWith(".png") -> Reply("image/png", PNG)
        // The PDF is built on each request and shows only its own path as text.
        name.endsWith(".pdf") -> Reply("application/pdf", pdf("Stand-in PDF: $name"))
        name.endsWith(".html") -> html(pages.firstOrNull { it.str("link")?.endsWith("/$name") == true }?.str("title") ?: name, "Страница стенда: $name")
        // Instead of showing the document, the viewer page only links to the url.
        name == "gview" -> html("PDF", "<a href=\"${q.one("url")}\">${q.one("url")}</a>")
        else -> null
    }

    private fun pdf(text: String): ByteArray {
        val stream = "BT /F1 14 Tf 20 100 Td ($text) Tj ET"
        val objects = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 400 200] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length ${stream.length} >>\nstream\n$stream\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.ISO_8859_1)
    }

    private fun html(title: String, text: String) =
            Reply("text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1><p>$text</p></body></html>".toByteArray())

    private fun json(e: JsonElement) = Reply("application/json; charset=utf-8", gson.toJson(e).toByteArray())

    private fun obj(vararg kv: Pair<String, Any?>): JsonObject = gson.toJsonTree(mapOf(*kv)).asJsonObject

    private fun JsonElement.str(k: String): String? = asJsonObject[k]?.takeUnless { it.isJsonNull }?.asString

    private fun Map<String, List<String>>.one(k: String) = this[k]?.firstOrNull()

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    companion object {
        private val PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==")
        private val smsCodes = ConcurrentHashMap<String, String>()

        /** The last code the loyalty API "sent" by SMS to this phone (as the app sends it, without +7), or null. */
        @JvmStatic
        fun lastSmsCode(phone: String): String? = smsCodes[phone]

        /** Starts a server on 127.0.0.1 (port 0 = any free port). */
        @JvmStatic
        fun start(port: Int): StandInServer = StandInServer(port).also { it.server.start() }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.firstOrNull()?.toInt() ?: 8089)
            listOf("api", "scope", "cards", "kladr", "webhook", "insta", "pay", "files").forEach { println("$it: ${server.url(it)}") }
        }
    }
}
