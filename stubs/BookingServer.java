// A stand-in for the app's real booking server, which can't be had: it answers the app's five
// XML calls (search, hotel details, confirm, retrieve, cancel) from its own data file
// stubs/inventory.xml and serves the hotel images in stubs/images/, for local runs and tests.
// Bookings live in memory while it runs. JDK only; start it with
//     java stubs/BookingServer.java <port> [data-dir]
// It binds 127.0.0.1 only. Answers are XML without an XML declaration.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds its catalogue once, in the constructor, from inventory.xml: exchange rates, destinations
 * and hotels, and it stops with IllegalStateException when a rate in RATE_ORDER is missing, a
 * hotel code appears twice or a hotel fails the checks in readHotel. handle serves known PNG
 * images on GET and takes POSTs to the booking paths; on the base path it picks search or details
 * from what the body holds. Every call runs while holding the server's lock, and a Refusal or
 * malformed XML still answers status 200 with a Response/Errors body, while other failures answer
 * 500. confirm stores the request document under the upper-cased reference; retrieve returns that
 * document, cancel changes its BookingStatus, and lastBooked reads the confirmation times.
 */
public class BookingServer {

    record Room(String code, String name, int maxAdults, int maxChildren, String mealCode,
                String mealName, int cancellationDays, BigDecimal priceUsd) {}

    record Item(String code, String text) {}

    record Hotel(String code, String name, String city, String country, String address, int stars,
                 String score, int reviews, String scoreWord, String shortDesc, String shortFacilities,
                 List<Item> description, List<Item> facilities, int taxPercent, boolean taxIncluded,
                 String taxNames, String latitude, String longitude, int showOrder,
                 List<String> images, List<Room> rooms) {
        Room room(String roomCode) {
            return rooms.stream().filter(r -> r.code.equals(roomCode)).findFirst().orElse(null);
        }
    }

    record Destination(String code, String name, String country, List<Hotel> hotels) {}

    /** A confirmed booking: the stored Request document, changed in place when cancelled. */
    record Stored(String reference, String pin, String hotelCode, LocalDateTime confirmedAt, Document doc) {}

    /** A refusal, turned into the Errors answer. */
    static class Refusal extends Exception {
        final String code;
        Refusal(String code, String message) { super(message); this.code = code; }
    }

    static final String[] RATE_ORDER = {"USD", "AED", "CAD", "EUR", "GBP"};

    final Map<String, String> rates = new LinkedHashMap<>();
    final Map<String, Destination> destinations = new LinkedHashMap<>();
    final Map<String, Hotel> hotels = new LinkedHashMap<>();
    final Map<String, Stored> bookings = new LinkedHashMap<>();   // key: reference, trimmed, upper case
    final AtomicInteger sequence = new AtomicInteger();
    final Path imageDir;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        Path dataDir = args.length > 1 ? Path.of(args[1]) : defaultDataDir();
        BookingServer stub = new BookingServer(dataDir);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", stub::handle);
        http.start();
        System.out.println("BookingServer listening on http://127.0.0.1:" + http.getAddress().getPort());
    }

    /** The folder of this source file when launched as a single source file, else ./stubs. */
    static Path defaultDataDir() {
        String source = System.getProperty("jdk.launcher.sourcefile");
        return source != null ? Path.of(source).toAbsolutePath().getParent() : Path.of("stubs");
    }

    BookingServer(Path dataDir) throws Exception {
        imageDir = dataDir.resolve("images");
        Element root = parse(Files.readString(dataDir.resolve("inventory.xml"))).getDocumentElement();
        for (Element rate : children(root, "Rates").isEmpty() ? List.<Element>of()
                : children(children(root, "Rates").get(0), "Rate")) {
            rates.put(rate.getAttribute("Currency"), new BigDecimal(rate.getAttribute("PerUSD")).toPlainString());
        }
        for (String currency : RATE_ORDER) {
            if (!rates.containsKey(currency)) throw new IllegalStateException("inventory: no rate for " + currency);
        }
        for (Element d : children(root, "Destination")) {
            List<Hotel> list = new ArrayList<>();
            for (Element h : children(d, "Hotel")) {
                Hotel hotel = readHotel(h);
                if (hotels.put(hotel.code, hotel) != null) throw new IllegalStateException("inventory: hotel twice " + hotel.code);
                list.add(hotel);
            }
            destinations.put(d.getAttribute("Code"), new Destination(d.getAttribute("Code"),
                    d.getAttribute("Name"), d.getAttribute("Country"), list));
        }
    }

    static Hotel readHotel(Element h) {
        List<Item> description = new ArrayList<>(), facilities = new ArrayList<>();
        for (Element e : children(h, "Description")) description.add(new Item(e.getAttribute("Code"), e.getTextContent().trim()));
        for (Element e : children(h, "Facility")) facilities.add(new Item(e.getAttribute("Code"), e.getTextContent().trim()));
        List<String> images = new ArrayList<>();
        for (Element e : children(h, "Image")) images.add(e.getTextContent().trim());
        List<Room> rooms = new ArrayList<>();
        for (Element r : children(h, "Room")) {
            rooms.add(new Room(r.getAttribute("Code"), r.getAttribute("Name"), num(r, "MaxAdults"),
                    num(r, "MaxChildren"), r.getAttribute("MealCode"), r.getAttribute("MealName"),
                    num(r, "CancellationDays"), new BigDecimal(r.getAttribute("PriceUSD"))));
        }
        Element tax = children(h, "Tax").get(0);
        Hotel hotel = new Hotel(h.getAttribute("Code"), text(h, "Name"), text(h, "City"), text(h, "Country"),
                text(h, "Address"), num(h, "Stars"), new BigDecimal(h.getAttribute("Score")).toPlainString(),
                num(h, "Reviews"), h.getAttribute("ScoreWord"), text(h, "ShortDescription"),
                text(h, "ShortFacilities"), description, facilities, num(tax, "Percent"),
                "Y".equals(tax.getAttribute("Included")), tax.getTextContent().trim(),
                new BigDecimal(h.getAttribute("Latitude")).toPlainString(),
                new BigDecimal(h.getAttribute("Longitude")).toPlainString(), num(h, "ShowOrder"), images, rooms);
        if (hotel.stars < 1 || hotel.stars > 5 || images.isEmpty() || rooms.isEmpty()
                || rooms.stream().map(Room::code).distinct().count() != rooms.size()
                || description.stream().anyMatch(i -> i.code.isEmpty()) || facilities.stream().anyMatch(i -> i.code.isEmpty())) {
            throw new IllegalStateException("inventory: bad hotel " + hotel.code);
        }
        return hotel;
    }

    // ---------------------------------------------------------------- HTTP

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/images/") && method.equals("GET")) {
                serveImage(ex, path.substring("/images/".length()));
                return;
            }
            String base = "/app.requestListner/";
            String call = path.equals("/app.requestListner") ? "" : path.startsWith(base) ? path.substring(base.length()) : null;
            if (call == null || !List.of("", "confirmBooking.php", "retreiveBooking.php", "cancelBooking.php").contains(call)) {
                send(ex, 404, error("NOT_FOUND", "No such call: " + method + " " + path));
                return;
            }
            if (!method.equals("POST")) {
                send(ex, 405, error("METHOD", "Use POST with an XML body"));
                return;
            }
            byte[] body = ex.getRequestBody().readNBytes(1 << 20);
            String answer;
            try {
                Document doc = parse(new String(body, StandardCharsets.UTF_8));
                synchronized (this) {
                    answer = switch (call) {
                        case "confirmBooking.php" -> confirm(doc);
                        case "retreiveBooking.php" -> retrieve(doc);
                        case "cancelBooking.php" -> cancel(doc);
                        default -> first(doc, "SearchHotelPriceRequest") != null ? search(doc, host(ex))
                                : first(doc, "RequestDetails") != null && first(doc, "HotelCode") != null ? details(doc, host(ex))
                                : refuse("BAD_REQUEST", "Neither a SearchHotelPriceRequest nor a RequestDetails/HotelCode");
                    };
                }
            } catch (Refusal r) {
                answer = error(r.code, r.getMessage());
            } catch (org.xml.sax.SAXException e) {
                answer = error("BAD_XML", "The request is not well-formed XML: " + e.getMessage());
            }
            send(ex, 200, answer);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, error("SERVER", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host != null && host.matches("[A-Za-z0-9.\\-\\[\\]:]+") ? host : "127.0.0.1:" + ex.getLocalAddress().getPort();
    }

    void serveImage(HttpExchange ex, String name) throws IOException {
        boolean known = hotels.values().stream().anyMatch(h -> h.images.contains(name));
        Path file = imageDir.resolve(name);
        if (!known || !name.matches("[A-Za-z0-9_\\-]+\\.png") || !Files.isRegularFile(file)) {
            send(ex, 404, error("NOT_FOUND", "No such image: " + name));
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        // Not image/png: java.net.URL.getContent() turns image/* into an AWT ImageProducer, while
        // the app casts the result to InputStream.
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    static void send(HttpExchange ex, int status, String xml) throws IOException {
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    // ---------------------------------------------------------------- the five calls

    /** 1. SearchHotelPriceRequest: the hotels of a destination with the rooms that fit. */
    String search(Document doc, String host) throws Refusal {
        Element request = first(doc, "SearchHotelPriceRequest");
        Element dest = first(request, "HotelDestination");
        Destination destination = dest == null ? null : destinations.get(dest.getAttribute("DestinationId").trim());
        if (destination == null) {
            return refuse("UNKNOWN_DESTINATION", "Unknown destination " + (dest == null ? "(none)" : dest.getAttribute("DestinationId")));
        }
        LocalDate checkIn;
        try {
            checkIn = LocalDate.parse(text(request, "CheckInDate"));
        } catch (Exception e) {
            return refuse("BAD_DATE", "CheckInDate must be a date yyyy-MM-dd");
        }
        if (checkIn.isBefore(LocalDate.now())) return refuse("BAD_DATE", "CheckInDate " + checkIn + " is in the past");
        int nights = intOr(text(request, "Duration"), -1);
        if (nights < 1 || nights > 30) return refuse("BAD_DURATION", "Duration must be 1 to 30 nights");
        // Distinct occupancies asked for, as {adults, children}; each is one RoomGroup.
        List<int[]> groups = new ArrayList<>();
        for (Element r : descendants(request, "Room")) {
            int adults = intOr(r.getAttribute("Adults"), -1), kids = intOr(r.getAttribute("Children"), -1);
            if (adults < 1 || kids < 0) return refuse("BAD_ROOMS", "Each Room needs Adults >= 1 and Children >= 0");
            if (groups.stream().noneMatch(g -> g[0] == adults && g[1] == kids)) groups.add(new int[] {adults, kids});
        }
        if (groups.isEmpty()) return refuse("BAD_ROOMS", "No Room asked for");

        String reference = newReference("S");
        StringBuilder out = new StringBuilder("<Response>");
        el(out, "ResponseReference", reference);
        el(out, "Language", attrOr(doc, "RequestorPreferences", "Language", "EN"));
        el(out, "Country", destination.code.substring(0, 2));
        el(out, "Currency", "USD");
        el(out, "CityCode", destination.code);
        el(out, "Forex", "1");
        for (String currency : RATE_ORDER) el(out, currency, rates.get(currency));
        for (Hotel h : destination.hotels) {
            // A hotel is offered when every occupancy asked for has a room that fits it.
            boolean fits = groups.stream().allMatch(g -> h.rooms.stream().anyMatch(r -> r.maxAdults >= g[0] && r.maxChildren >= g[1]));
            if (!fits) continue;
            out.append("<Hotel>");
            el(out, "HotelCode", h.code);
            el(out, "HotelName", h.name);
            el(out, "HaveDescription", h.description.isEmpty() ? "N" : "Y");
            el(out, "HaveFacilities", h.facilities.isEmpty() ? "N" : "Y");
            el(out, "HotelShortDesc", h.shortDesc);
            el(out, "HotelShortFacilities", h.shortFacilities);
            el(out, "HotelAddress", h.address);
            el(out, "HotelRating", String.valueOf(h.stars));
            el(out, "HotelImage", imageUrl(host, h.images.get(0)));
            el(out, "HotelLatitude", h.latitude);
            el(out, "HotelLongitude", h.longitude);
            el(out, "GuestReview", String.valueOf(h.reviews));
            el(out, "GuestScore", h.score);
            el(out, "ScoreWord", h.scoreWord);
            el(out, "ReviewsWord", h.reviews == 1 ? "review" : "reviews");
            el(out, "LastBookedTime", lastBooked(h));
            el(out, "ShowOrder", String.valueOf(h.showOrder));
            el(out, "Searchid_sup", reference);
            el(out, "Responseid_sup", reference + "-" + h.code);
            el(out, "HotelTaxNames", h.taxNames);
            el(out, "HotelTaxPercent", String.valueOf(h.taxPercent));
            for (int g = 0; g < groups.size(); g++) {
                int adults = groups.get(g)[0], kids = groups.get(g)[1];
                for (Room r : h.rooms) {
                    if (r.maxAdults < adults || r.maxChildren < kids) continue;
                    BigDecimal gross = r.priceUsd.multiply(BigDecimal.valueOf(nights)).setScale(2, RoundingMode.HALF_UP);
                    BigDecimal tax = gross.multiply(BigDecimal.valueOf(h.taxPercent)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
                    out.append("<HotelRooms>");
                    el(out, "RoomId", h.code + "-" + r.code + "-" + adults + "A" + kids + "C");
                    el(out, "RoomCode", r.code);
                    el(out, "RoomName", r.name);
                    el(out, "supplierCode", "STUB");
                    el(out, "RoomGroup", String.valueOf(g + 1));
                    el(out, "RoomAdults", String.valueOf(adults));
                    el(out, "RoomChild", String.valueOf(kids));
                    el(out, "RoomInfant", "0");
                    el(out, "RoomPriceNetCurrencySupplier", gross.toPlainString());
                    el(out, "RoomPriceNet", gross.toPlainString());
                    el(out, "RoomPriceGross", gross.toPlainString());
                    el(out, "RoomTax", tax.toPlainString());
                    el(out, "RoomTaxIncluded", h.taxIncluded ? "Y" : "N");
                    el(out, "MealCode", r.mealCode);
                    el(out, "MealName", r.mealName);
                    el(out, "ChargeCondition", String.valueOf(r.cancellationDays));
                    out.append("</HotelRooms>");
                }
            }
            out.append("</Hotel>");
        }
        return out.append("</Response>").toString();
    }

    /** 2. RequestDetails/HotelCode: the hotel's full description, facilities and images. */
    String details(Document doc, String host) throws Refusal {
        Hotel h = hotels.get(text(first(doc, "RequestDetails"), "HotelCode"));
        if (h == null) return refuse("UNKNOWN_HOTEL", "Unknown hotel " + text(first(doc, "RequestDetails"), "HotelCode"));
        StringBuilder out = new StringBuilder("<Response>");
        el(out, "ResponseReference", newReference("D"));
        el(out, "HotelName", h.name);
        el(out, "HotelCode", h.code);
        el(out, "HotelCountry", h.country);
        el(out, "HotelCity", h.city);
        el(out, "Address", h.address);
        el(out, "StarRating", String.valueOf(h.stars));
        el(out, "Review", String.valueOf(h.reviews));
        el(out, "Score", h.score);
        el(out, "Longitude", h.longitude);
        el(out, "Latitude", h.latitude);
        out.append("<Images>");
        for (String image : h.images) el(out, "Image", imageUrl(host, image));
        out.append("</Images><DescriptionHotel>");
        items(out, h.description, "DescriptionItem", "DescriptionItemCode", "DescriptionItemText");
        out.append("</DescriptionHotel><FacilitiesList>");
        items(out, h.facilities, "FaciItem", "FaciCode", "FaciText");
        return out.append("</FacilitiesList></Response>").toString();
    }

    /** One element per item, holding its code and its text. */
    void items(StringBuilder out, List<Item> items, String item, String code, String text) {
        for (Item i : items) {
            out.append("<").append(item).append(">");
            el(out, code, i.code);
            el(out, text, i.text);
            out.append("</").append(item).append(">");
        }
    }

    /** 3. RequestConfirmationBooking: checks and stores the booking, without the card. */
    String confirm(Document doc) throws Exception {
        Element root = doc.getDocumentElement();
        Element request = first(doc, "RequestConfirmationBooking");
        if (!root.getTagName().equals("Request") || request == null) {
            return refuse("BAD_REQUEST", "Expected <Request> with <RequestConfirmationBooking>");
        }
        Hotel h = hotels.get(text(request, "HotelCode"));
        if (h == null) return refuse("UNKNOWN_HOTEL", "Unknown hotel " + text(request, "HotelCode"));
        String reference = text(request, "BookingReference"), pin = text(request, "PinCode");
        if (reference == null || reference.isEmpty() || pin == null || pin.isEmpty()) {
            return refuse("BAD_REQUEST", "BookingReference and PinCode are required");
        }
        if (bookings.containsKey(reference.toUpperCase())) return refuse("DUPLICATE", "Booking " + reference + " already exists");
        Element rooms = first(request, "Rooms");
        List<Element> roomList = rooms == null ? List.of() : children(rooms, "Room");
        if (roomList.isEmpty()) return refuse("BAD_ROOMS", "The booking has no Room");
        for (Element room : roomList) {
            String code = text(room, "Code");
            if (h.room(code) == null) return refuse("UNKNOWN_ROOM", "Hotel " + h.code + " has no room " + code);
        }
        Element booking = first(request, "Booking");
        if (booking == null) return refuse("BAD_REQUEST", "No <Booking> element");
        for (Element card : descendants(root, "CardDetails")) card.getParentNode().removeChild(card);
        Element source = first(doc, "Source");
        if (source != null) for (Element e : descendants(source, "*")) e.removeAttribute("Password");
        Element status = first(booking, "BookingStatus");
        if (status == null) status = (Element) booking.appendChild(doc.createElement("BookingStatus"));
        status.setTextContent("Confirmed");
        Element city = first(request, "HotelCity");
        if (city != null && city.getTextContent().trim().isEmpty()) city.setTextContent(h.city);
        bookings.put(reference.toUpperCase(), new Stored(reference, pin, h.code, LocalDateTime.now(), doc));
        return serialize(doc);
    }

    /** 4. RetreiveBooking: the stored booking for a number and PIN. */
    String retrieve(Document doc) throws Exception {
        Element request = first(doc, "RetreiveBooking");
        if (request == null) return refuse("BAD_REQUEST", "Expected <RetreiveBooking>");
        Stored s = find(text(request, "BookingNumber"), rawText(request, "pinCode"));
        return serialize(s.doc);
    }

    /** 5. RequestCancellationBooking: cancels a booking still inside its free-cancellation period. */
    String cancel(Document doc) throws Refusal {
        Element booking = first(first(doc, "RequestCancellationBooking"), "Booking");
        if (booking == null) return refuse("BAD_REQUEST", "Expected <RequestCancellationBooking><Booking>");
        Stored s = find(text(booking, "BookingReference"), rawText(booking, "PinCode"));
        Element status = first(s.doc, "BookingStatus");
        if ("Cancelled".equalsIgnoreCase(status.getTextContent().trim())) {
            return refuse("ALREADY_CANCELLED", "Booking " + s.reference + " is already cancelled");
        }
        LocalDate deadline;
        try {
            deadline = LocalDate.parse(text(first(s.doc, "Periode"), "cancellationDate"));
        } catch (Exception e) {
            return refuse("NOT_CANCELLABLE", "Booking " + s.reference + " has no readable cancellation date");
        }
        if (deadline.isBefore(LocalDate.now())) {
            return refuse("NOT_CANCELLABLE", "Free cancellation for " + s.reference + " ended on " + deadline);
        }
        status.setTextContent("Cancelled");
        StringBuilder out = new StringBuilder("<Response>");
        el(out, "BookingReference", s.reference);
        el(out, "BookingStatus", "Cancelled");
        return out.append("</Response>").toString();
    }

    Stored find(String reference, String pin) throws Refusal {
        Stored s = reference == null ? null : bookings.get(reference.trim().toUpperCase());
        if (s == null || !s.pin.equals(pin)) {
            throw new Refusal("NOT_FOUND", "No booking matches this number and PIN");
        }
        return s;
    }

    // ---------------------------------------------------------------- helpers

    String lastBooked(Hotel h) {
        LocalDateTime last = bookings.values().stream().filter(s -> s.hotelCode.equals(h.code))
                .map(Stored::confirmedAt).max(LocalDateTime::compareTo).orElse(null);
        if (last == null) return "Last booked " + (1 + Math.floorMod(h.code.hashCode(), 23)) + " hours ago";
        long minutes = java.time.Duration.between(last, LocalDateTime.now()).toMinutes();
        return minutes < 1 ? "Last booked just now" : "Last booked " + minutes + (minutes == 1 ? " minute ago" : " minutes ago");
    }

    String newReference(String kind) {
        return "RH" + kind + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyMMddHHmmss"))
                + String.format("%04d", sequence.incrementAndGet() % 10000);
    }

    static String imageUrl(String host, String image) {
        return "http://" + host + "/images/" + image;
    }

    static <T> T refuse(String code, String message) throws Refusal {
        throw new Refusal(code, message);
    }

    static String error(String code, String message) {
        StringBuilder out = new StringBuilder("<Response><Errors><Error>");
        el(out, "Code", code);
        el(out, "Message", message);
        return out.append("</Error></Errors></Response>").toString();
    }

    static void el(StringBuilder out, String name, String value) {
        out.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Document parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);  // no DTDs, no entities
        f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        f.setExpandEntityReferences(false);
        var builder = f.newDocumentBuilder();
        builder.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());  // no stderr noise; fatal errors still throw
        return builder.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    static String serialize(Document doc) throws Exception {
        var t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        t.transform(new DOMSource(doc.getDocumentElement()), new StreamResult(out));
        return out.toString();
    }

    /** The first descendant element with this tag name, or null (also for a null parent). */
    static Element first(Node parent, String tag) {
        if (parent == null) return null;
        NodeList list = parent instanceof Document d ? d.getElementsByTagName(tag) : ((Element) parent).getElementsByTagName(tag);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    static List<Element> descendants(Element parent, String tag) {
        List<Element> result = new ArrayList<>();
        NodeList list = parent.getElementsByTagName(tag);
        for (int i = 0; i < list.getLength(); i++) result.add((Element) list.item(i));
        return result;
    }

    static List<Element> children(Element parent, String tag) {
        List<Element> result = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e && e.getTagName().equals(tag)) result.add(e);
        }
        return result;
    }

    /** Trimmed text of the first descendant with this tag, or null. */
    static String text(Node parent, String tag) {
        String raw = rawText(parent, tag);
        return raw == null ? null : raw.trim();
    }

    static String rawText(Node parent, String tag) {
        Element e = first(parent, tag);
        return e == null ? null : e.getTextContent();
    }

    static String attrOr(Document doc, String tag, String attr, String fallback) {
        Element e = first(doc, tag);
        return e == null || e.getAttribute(attr).isBlank() ? fallback : e.getAttribute(attr);
    }

    static int num(Element e, String attr) {
        return Integer.parseInt(e.getAttribute(attr).trim());
    }

    static int intOr(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }
}
