// A small working stand-in for the bus operator's SOAP booking service, for local runs and tests.
// It answers the requests that the app's SoapRequestBuilder writes, computed from each request and
// from service-data.properties beside this file, and serves the tracking and payment pages that
// its answers link to. No payment is ever taken. Run: java stubs/standin/BookingServiceStandIn.java [port]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public final class BookingServiceStandIn {

    static final String DATA_FILE = "stubs/standin/service-data.properties";
    private static final BigDecimal HUNDRED = new BigDecimal(100);

    record Booking(int orderNo, String pnr, int userNo, String busNo, String lat, String lng, String place) {}
    record Coupon(int id, String code, boolean percent, BigDecimal value, BigDecimal maxDiscount,
                  BigDecimal minFare, boolean isDefault, LocalDate from, LocalDate to) {}
    record Pass(int id, String cardNo, String holder, String mobile, LocalDate validTill) {}
    record WalletEntry(String mobile, String email, LocalDate date, boolean credit, BigDecimal amount, String details) {}
    record Order(BigDecimal amount, String name, String mobile, String note) {}
    /** One seat of a leg in paise: base fare after discount, its discount, GST and round-up. */
    record Seat(String seat, long base, long discount, long gst, long roundUp) {}

    private final String appKey;
    private final BigDecimal gstPercent;
    private final List<Booking> bookings = new ArrayList<>();
    private final List<Coupon> coupons = new ArrayList<>();
    private final Map<String, Pass> passes = new LinkedHashMap<>();
    private final List<WalletEntry> wallet = new ArrayList<>();

    private final Map<String, BigDecimal> passBalance = new HashMap<>();
    private final Map<String, String> pendingOtp = new HashMap<>();
    private final Map<String, Set<String>> blockedSeats = new HashMap<>();
    private final Map<Integer, Order> orders = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextBlockId = 1001;
    private int nextOrderNo;

    BookingServiceStandIn(Properties data) {
        appKey = data.getProperty("app.key", "");
        gstPercent = new BigDecimal(data.getProperty("gst.percent", "0"));
        for (String[] f : rows(data, "booking")) {
            bookings.add(new Booking(Integer.parseInt(f[0]), f[1], Integer.parseInt(f[2]), f[3], f[4], f[5], f[6]));
        }
        int id = 1;
        for (String[] f : rows(data, "coupon")) {
            coupons.add(new Coupon(id++, f[0], f[1].equals("P"), new BigDecimal(f[2]), new BigDecimal(f[3]),
                    new BigDecimal(f[4]), f[5].equals("Y"), LocalDate.parse(f[6]), LocalDate.parse(f[7])));
        }
        id = 1;
        for (String[] f : rows(data, "pass")) {
            passes.put(f[0], new Pass(id++, f[0], f[1], f[2], LocalDate.parse(f[4])));
            passBalance.put(f[0], money(f[3]));
        }
        for (String[] f : rows(data, "wallet")) {
            wallet.add(new WalletEntry(f[0], f[1], LocalDate.parse(f[2]), f[3].equals("C"), new BigDecimal(f[4]), f[5]));
        }
        nextOrderNo = bookings.stream().mapToInt(Booking::orderNo).max().orElse(5000) + 1;
    }

    /** Values of prefix.1, prefix.2, ... split at '|', in order. */
    private static List<String[]> rows(Properties data, String prefix) {
        List<String[]> rows = new ArrayList<>();
        for (int i = 1; data.getProperty(prefix + "." + i) != null; i++) {
            String[] f = data.getProperty(prefix + "." + i).split("\\|");
            for (int k = 0; k < f.length; k++) {
                f[k] = f[k].trim();
            }
            rows.add(f);
        }
        return rows;
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 = any free port) with the data file. */
    public static HttpServer start(int port) throws IOException {
        Path file = Path.of(DATA_FILE);
        if (!Files.exists(file)) {
            file = Path.of("service-data.properties");
        }
        Properties data = new Properties();
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            data.load(in);
        }
        BookingServiceStandIn service = new BookingServiceStandIn(data);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", service::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Booking service stand-in: http://127.0.0.1:" + server.getAddress().getPort()
                + "/service.asmx");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
            }
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            if (exchange.getRequestMethod().equals("GET") && (path.equals("/track") || path.equals("/pay"))) {
                String order = query(uri, "order");
                String page = path.equals("/track") ? trackPage(order) : payPage(order);
                send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8",
                        page == null ? html("Not found", "There is no order " + escape(order) + ".") : page);
                return;
            }
            if (!exchange.getRequestMethod().equals("POST")) {
                send(exchange, 404, "text/plain; charset=utf-8", "POST SOAP requests to /service.asmx\n");
                return;
            }
            Element request = requestElement(exchange.getRequestBody().readAllBytes());
            String method = request != null ? request.getNodeName().replaceFirst(".*:", "")
                    : String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction"))
                    .replace("\"", "").replace("http://tempuri.org/", "");
            Map<String, String> in = new HashMap<>();
            for (Node n = request == null ? null : request.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    in.put(n.getNodeName(), n.getTextContent().trim());
                }
            }
            String result = answer(method, in, "http://" + host);
            if (result == null) {
                send(exchange, 500, "text/xml; charset=utf-8", fault("Unknown method " + method));
                return;
            }
            send(exchange, 200, "text/xml; charset=utf-8", envelope("<" + method + "Response xmlns=\"http://tempuri.org/\">"
                    + "<" + method + "Result>" + result + "</" + method + "Result></" + method + "Response>"));
        } catch (Exception e) {
            send(exchange, 500, "text/xml; charset=utf-8", fault("Bad request: " + e.getMessage()));
        }
    }

    private String answer(String method, Map<String, String> in, String base) {
        switch (method) {
            case "GetBusLocation": return busLocation(in, base);
            case "FetchDefaultDiscountCoupon": return defaultCoupon(in);
            case "ApplyDiscountCoupon": return applyCoupon(in);
            case "BlockSeatV2": return blockSeats(in);
            case "Insert_ConfirmPassBooking": return insertOrder(in, base);
            case "B2C_CheckValidConfirmPass": return checkPass(in);
            case "GetCardCustomerResendOTP": return resendOtp(in);
            case "B2C_ConfirmPassBookingV2": return payByPass(in, base);
            case "ITSWalletDetails": return walletDetails(in);
            default: return null;
        }
    }

    // GetBusLocation: OrderNo, PNRNo (0 = not given), UserNo (0 = guest).
    private String busLocation(Map<String, String> in, String base) {
        int orderNo = toInt(in.get("OrderNo"));
        Booking booking = findBooking(orderNo);
        String pnr = in.getOrDefault("PNRNo", "0");
        int userNo = toInt(in.get("UserNo"));
        if (booking != null && (pnr.isEmpty() || pnr.equals("0") || pnr.equals(booking.pnr()))
                && (userNo == 0 || booking.userNo() == 0 || userNo == booking.userNo())) {
            return "<BusLocation>" + el("URL", base + "/track?order=" + orderNo) + el("STATUS", "1")
                    + el("Message", "") + "</BusLocation>";
        }
        return "<BusLocation>" + el("URL", "") + el("STATUS", "0")
                + el("Message", "No booking found for order " + orderNo) + "</BusLocation>";
    }

    // FetchDefaultDiscountCoupon: OnwardDate, ReturnDate (with JourneyType 2).
    private String defaultCoupon(Map<String, String> in) {
        LocalDate onward = date(in.get("OnwardDate"));
        LocalDate back = "2".equals(in.get("JourneyType")) ? date(in.get("ReturnDate")) : onward;
        String code = "";
        for (Coupon c : coupons) {
            if (c.isDefault() && validOn(c, onward) && validOn(c, back)) {
                code = c.code();
                break;
            }
        }
        return "<DefaultDiscountCoupon>" + el("CouponCode", code) + "</DefaultDiscountCoupon>";
    }

    // ApplyDiscountCoupon: CouponCode, JourneyType, Onward/Return SeatFareDetails, Fare, PassengerCount.
    private String applyCoupon(Map<String, String> in) {
        List<String> legs = "2".equals(in.get("JourneyType")) ? List.of("Onward", "Return") : List.of("Onward");
        List<List<Seat>> seats = new ArrayList<>();
        long base = 0;
        for (String leg : legs) {
            seats.add(seatFares(in.get(leg + "SeatFareDetails"), in.get(leg + "Fare"), toInt(in.get(leg + "PassengerCount"))));
            base += seats.get(seats.size() - 1).stream().mapToLong(Seat::base).sum();
        }
        String code = in.getOrDefault("CouponCode", "");
        Coupon coupon = coupons.stream().filter(c -> c.code().equalsIgnoreCase(code)).findFirst().orElse(null);
        String message;
        long discount = 0;
        if (code.isEmpty()) {
            message = "No coupon code given, no discount";
        } else if (coupon == null) {
            message = "Coupon " + code + " does not exist, no discount";
        } else if (!validOn(coupon, LocalDate.now())) {
            message = "Coupon " + coupon.code() + " is valid from " + coupon.from() + " to " + coupon.to() + ", no discount";
        } else if (base < paise(coupon.minFare())) {
            message = "Coupon " + coupon.code() + " needs a base fare of at least Rs " + coupon.minFare() + ", no discount";
        } else {
            discount = coupon.percent()
                    ? new BigDecimal(base).multiply(coupon.value()).divide(HUNDRED, 0, RoundingMode.HALF_UP).longValue()
                    : paise(coupon.value());
            if (coupon.percent() && coupon.maxDiscount().signum() > 0) {
                discount = Math.min(discount, paise(coupon.maxDiscount()));
            }
            discount = Math.min(discount, base);
            message = "Coupon " + coupon.code() + " applied, you save Rs " + rupees(discount);
        }
        boolean applied = discount > 0;
        StringBuilder out = new StringBuilder();
        long left = discount;
        for (int l = 0; l < legs.size(); l++) {
            // The discount is shared out over all seats by base fare; the last seat takes what is left.
            List<Seat> leg = new ArrayList<>();
            List<Seat> fares = seats.get(l);
            for (int s = 0; s < fares.size(); s++) {
                Seat fare = fares.get(s);
                boolean last = l == legs.size() - 1 && s == fares.size() - 1;
                long d = Math.min(fare.base(), last ? left : base == 0 ? 0 : Math.min(left, discount * fare.base() / base));
                left -= d;
                long net = fare.base() - d;
                long gst = new BigDecimal(net).multiply(gstPercent).divide(HUNDRED, 0, RoundingMode.HALF_UP).longValue();
                long roundUp = (100 - (net + gst) % 100) % 100;
                leg.add(new Seat(fare.seat(), net, d, gst, roundUp));
            }
            long net = leg.stream().mapToLong(Seat::base).sum();
            long gst = leg.stream().mapToLong(Seat::gst).sum();
            long roundUp = leg.stream().mapToLong(Seat::roundUp).sum();
            long legDiscount = leg.stream().mapToLong(Seat::discount).sum();
            out.append("<DefaultDiscountCoupon>").append(el("JourneyType", String.valueOf(l + 1)))
                    .append(el("CouponId", applied ? String.valueOf(coupon.id()) : "0"))
                    .append(el("CouponCode", applied ? coupon.code() : ""))
                    .append(el("TotalBaseFare", rupees(net)))
                    .append(el("TotalStaxWithOutRoundUp", rupees(gst)))
                    .append(el("TotalStax", rupees(gst + roundUp)))
                    .append(el("Totalpayableamount", rupees(net + gst + roundUp)))
                    .append(el("TotalDiscount", rupees(legDiscount)))
                    .append(el("STaxRoundUpAmount", rupees(roundUp)))
                    .append(el("BaseFareList", join(leg, s -> rupees(s.base()), ",")))
                    .append(el("ServiceTaxList", join(leg, s -> rupees(s.gst()), ",")))
                    .append(el("RoundUpList", join(leg, s -> rupees(s.roundUp()), ",")))
                    .append(el("CouponMsg", message))
                    .append(el("SeatStringPara", join(leg, s -> s.seat() + "," + rupees(s.base()) + ","
                            + rupees(s.gst()) + "," + rupees(s.base() + s.gst() + s.roundUp()), "*")))
                    .append(el("DiscountStatus", legDiscount > 0 ? "1" : "0"))
                    .append("</DefaultDiscountCoupon>");
        }
        return out.toString();
    }

    /**
     * The seats of a leg from "seat,gender,base,tax,total" entries joined by '#' or "seat,base,tax,total"
     * entries joined by '*' (base = third field from the end); without them the leg fare (with GST)
     * is shared over the passengers.
     */
    private List<Seat> seatFares(String details, String legFare, int passengers) {
        List<Seat> seats = new ArrayList<>();
        for (String entry : (details == null ? "" : details).split("[#*]")) {
            String[] f = entry.split(",");
            if (f.length >= 4) {
                seats.add(new Seat(f[0].trim(), paise(new BigDecimal(f[f.length - 3].trim())), 0, 0, 0));
            }
        }
        BigDecimal fare = legFare == null || legFare.isEmpty() ? BigDecimal.ZERO : new BigDecimal(legFare);
        if (seats.isEmpty() && fare.signum() > 0) {
            int count = Math.max(1, passengers);
            long total = paise(fare.multiply(HUNDRED).divide(HUNDRED.add(gstPercent), 2, RoundingMode.HALF_UP));
            for (int i = 0; i < count; i++) {
                seats.add(new Seat(String.valueOf(i + 1), i < count - 1 ? total / count : total - total / count * (count - 1), 0, 0, 0));
            }
        }
        return seats;
    }

    // BlockSeatV2: BlockKey (the trip), SeatList ("seat,..." entries joined by '|'), PassengerName.
    private String blockSeats(Map<String, String> in) {
        String key = in.getOrDefault("BlockKey", "");
        Set<String> wanted = new TreeSet<>();
        for (String entry : in.getOrDefault("SeatList", "").split("\\|")) {
            String seat = entry.split(",")[0].trim();
            if (!seat.isEmpty()) {
                wanted.add(seat);
            }
        }
        Set<String> blocked = blockedSeats.computeIfAbsent(key, k -> new HashSet<>());
        List<String> taken = wanted.stream().filter(blocked::contains).toList();
        String id = "0", status = "0", message;
        if (key.isEmpty() || wanted.isEmpty()) {
            message = "No trip or no seats given to block";
        } else if (!taken.isEmpty()) {
            message = "Seat(s) " + String.join(", ", taken) + " already booked, please choose other seats";
        } else {
            blocked.addAll(wanted);
            id = String.valueOf(nextBlockId++);
            status = "1";
            message = "Seat(s) " + String.join(", ", wanted) + " blocked for " + in.getOrDefault("PassengerName", "");
        }
        return "<ITSBlockSeatV2>" + el("BlockID", id) + el("Status", status) + el("Message", message) + "</ITSBlockSeatV2>";
    }

    // Insert_ConfirmPassBooking: TotalPayable, MobileNo, EmailID, PassengerName.
    private String insertOrder(Map<String, String> in, String base) {
        BigDecimal amount = money(in.get("TotalPayable"));
        String mobile = in.getOrDefault("MobileNo", ""), email = in.getOrDefault("EmailID", "");
        if (amount.signum() <= 0 || mobile.isEmpty() || email.isEmpty()) {
            return "<Insert_Order_Card>" + el("OrderNo", "") + el("M_OrderID", "") + el("PGURL", "") + el("Status", "0")
                    + el("StatusMessage", amount.signum() <= 0 ? "The order has no amount to pay"
                    : "A mobile number and an email are needed for the order") + "</Insert_Order_Card>";
        }
        int orderNo = nextOrderNo++;
        orders.put(orderNo, new Order(amount, in.getOrDefault("PassengerName", ""), mobile, "To be paid by card."));
        return "<Insert_Order_Card>" + el("OrderNo", String.valueOf(orderNo)) + el("M_OrderID", "M" + orderNo)
                + el("PGURL", base + "/pay?order=" + orderNo) + el("Status", "1")
                + el("StatusMessage", "Order " + orderNo + " created for Rs " + amount) + "</Insert_Order_Card>";
    }

    // B2C_CheckValidConfirmPass: CardNo, MobileNo, BaseFare, TotalAmount.
    private String checkPass(Map<String, String> in) {
        String cardNo = in.getOrDefault("CardNo", "");
        String mobile = in.getOrDefault("MobileNo", "");
        Pass pass = passes.get(cardNo);
        String problem = pass == null ? "No pass with card number " + cardNo
                : !pass.mobile().equals(mobile) ? "Pass " + cardNo + " is not registered to mobile " + mobile
                : pass.validTill().isBefore(LocalDate.now()) ? "Pass " + cardNo + " expired on " + pass.validTill()
                : null;
        BigDecimal total = money(in.get("TotalAmount")), baseFare = money(in.get("BaseFare"));
        String otp = "", message = problem;
        BigDecimal balance = BigDecimal.ZERO, fromPass = BigDecimal.ZERO;
        if (problem == null) {
            otp = String.format("%06d", random.nextInt(1_000_000));
            pendingOtp.put(cardNo, otp);
            sms(pass, otp);
            balance = passBalance.get(cardNo);
            fromPass = total.min(balance);
            message = "Pass of " + pass.holder() + ", valid till " + pass.validTill() + ". OTP sent to " + masked(mobile);
        }
        return "<CheckValidConfirmPass>" + el("CardNo", cardNo) + el("CardID", pass == null ? "0" : String.valueOf(pass.id()))
                + el("OTP", otp) + el("IsValid", problem == null ? "1" : "0") + el("IsPrepaidCard", problem == null ? "1" : "0")
                + el("BaseFare", baseFare.toPlainString()) + el("ServiceTax", total.subtract(baseFare).toPlainString())
                + el("RoundUP", "0") + el("CardPayableAmount", fromPass.toPlainString())
                + el("CardOriginalAmount", total.toPlainString()) + el("DiscountRechrgeWise", "0")
                + el("TotalNetAmount", total.subtract(fromPass).toPlainString()) + el("StatusMsg", message)
                + el("CCM_Balance", balance.toPlainString()) + "</CheckValidConfirmPass>";
    }

    // GetCardCustomerResendOTP: CardNo.
    private String resendOtp(Map<String, String> in) {
        String cardNo = in.getOrDefault("CardNo", "");
        String otp = pendingOtp.get(cardNo);
        String message;
        if (otp == null) {
            message = "No OTP is pending for card " + cardNo + ", generate one first";
        } else {
            sms(passes.get(cardNo), otp);
            message = "OTP sent again to " + masked(passes.get(cardNo).mobile());
        }
        return "<ResendOTP>" + el("StatusMessage", message) + "</ResendOTP>";
    }

    // B2C_ConfirmPassBookingV2: CardNo, OTP, CardAmount (else TotalAmount), PassengerName, MobileNo.
    private String payByPass(Map<String, String> in, String base) {
        String cardNo = in.getOrDefault("CardNo", "");
        Pass pass = passes.get(cardNo);
        BigDecimal amount = money(in.containsKey("CardAmount") ? in.get("CardAmount") : in.get("TotalAmount"));
        String expected = pendingOtp.get(cardNo);
        String problem = pass == null ? "No pass with card number " + cardNo
                : expected == null ? "No OTP is pending for card " + cardNo
                : !expected.equals(in.get("OTP")) ? "Wrong OTP for pass " + cardNo
                : amount.signum() <= 0 ? "No amount to charge"
                : amount.compareTo(passBalance.get(cardNo)) > 0
                ? "Pass balance Rs " + passBalance.get(cardNo) + " is less than Rs " + amount : null;
        if (problem != null) {
            return "<ConfirmPassBooking>" + el("OrderNo", "") + el("PGURL", "") + el("Status", "0")
                    + el("StatusMessage", problem) + "</ConfirmPassBooking>";
        }
        pendingOtp.remove(cardNo);
        BigDecimal left = passBalance.get(cardNo).subtract(amount);
        passBalance.put(cardNo, left);
        int orderNo = nextOrderNo++;
        orders.put(orderNo, new Order(amount, in.getOrDefault("PassengerName", ""), in.getOrDefault("MobileNo", ""),
                "Paid with pass " + cardNo + " (" + pass.holder() + "), balance left Rs " + left + "."));
        return "<ConfirmPassBooking>" + el("OrderNo", String.valueOf(orderNo)) + el("PGURL", base + "/pay?order=" + orderNo)
                + el("Status", "1") + el("StatusMessage", "Rs " + amount + " charged to pass " + cardNo
                + ", balance Rs " + left) + "</ConfirmPassBooking>";
    }

    // ITSWalletDetails: AppKey, MobileNo, EmailID.
    private String walletDetails(Map<String, String> in) {
        if (!appKey.equals(in.get("AppKey"))) {
            return "";
        }
        String mobile = in.getOrDefault("MobileNo", ""), email = in.getOrDefault("EmailID", "");
        List<WalletEntry> entries = wallet.stream()
                .filter(w -> (!mobile.isEmpty() && w.mobile().equals(mobile)) || (!email.isEmpty() && w.email().equalsIgnoreCase(email)))
                .sorted(Comparator.comparing(WalletEntry::date)).toList();
        List<String> rows = new ArrayList<>();
        BigDecimal balance = BigDecimal.ZERO;
        for (WalletEntry w : entries) {
            balance = w.credit() ? balance.add(w.amount()) : balance.subtract(w.amount());
            rows.add(0, "<ITSWalletTranscationDetail>" + el("Credit", w.credit() ? w.amount().toPlainString() : "0")
                    + el("Debit", w.credit() ? "0" : w.amount().toPlainString()) + el("DebitCreditStatus", w.credit() ? "Credit" : "Debit")
                    + el("TransDate", w.date().toString()) + el("Details", w.details())
                    + el("JM_PayableAmount", balance.toPlainString()) + "</ITSWalletTranscationDetail>");
        }
        return String.join("", rows);
    }

    private String trackPage(String order) {
        Booking b = findBooking(toInt(order));
        return b == null ? null : html("Track my bus", "Order " + b.orderNo() + ", PNR " + escape(b.pnr()) + "<br>Bus "
                + escape(b.busNo()) + " is near <b>" + escape(b.place()) + "</b><br>Position: " + escape(b.lat()) + ", "
                + escape(b.lng()));
    }

    private String payPage(String order) {
        Order o = orders.get(toInt(order));
        return o == null ? null : html("Payment", "Order " + escape(order) + " for " + escape(o.name()) + " (" + escape(o.mobile())
                + "): Rs " + o.amount() + "<br>" + escape(o.note()) + "<br>This page stands in for the card payment"
                + " gateway: no payment is taken here.");
    }

    private void sms(Pass pass, String otp) {
        System.out.println("SMS to " + pass.mobile() + ": OTP " + otp + " for pass " + pass.cardNo() + " (" + pass.holder() + ")");
    }

    private Booking findBooking(int orderNo) {
        return bookings.stream().filter(b -> b.orderNo() == orderNo).findFirst().orElse(null);
    }

    private static boolean validOn(Coupon c, LocalDate day) {
        return !day.isBefore(c.from()) && !day.isAfter(c.to());
    }

    /** A journey date as yyyy-MM-dd or dd-MM-yyyy (also with '/'); today when there is none. */
    private static LocalDate date(String text) {
        String t = text == null ? "" : text.trim().replace('/', '-');
        try {
            return t.matches("\\d{4}-\\d{1,2}-\\d{1,2}") ? LocalDate.parse(t, DateTimeFormatter.ofPattern("yyyy-M-d"))
                    : LocalDate.parse(t, DateTimeFormatter.ofPattern("d-M-yyyy"));
        } catch (RuntimeException e) {
            return LocalDate.now();
        }
    }

    private static String masked(String mobile) {
        return mobile.length() < 4 ? mobile : "x".repeat(mobile.length() - 4) + mobile.substring(mobile.length() - 4);
    }

    private static long paise(BigDecimal rupees) {
        return rupees.movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    private static String rupees(long paise) {
        return BigDecimal.valueOf(paise, 2).toPlainString();
    }

    private static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String join(List<Seat> seats, Function<Seat, String> part, String separator) {
        return String.join(separator, seats.stream().map(part).toList());
    }

    private static String query(URI uri, String name) {
        for (String pair : String.valueOf(uri.getRawQuery()).split("&")) {
            if (pair.startsWith(name + "=")) {
                return java.net.URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    /** The method element (first element inside soap:Body), or null if there is none; throws if no XML. */
    private static Element requestElement(byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setErrorHandler(new DefaultHandler());
        Element root = builder.parse(new ByteArrayInputStream(body)).getDocumentElement();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().replaceFirst(".*:", "").equals("Body")) {
                for (Node m = n.getFirstChild(); m != null; m = m.getNextSibling()) {
                    if (m instanceof Element) {
                        return (Element) m;
                    }
                }
            }
        }
        return null;
    }

    private static String el(String name, String value) {
        return "<" + name + ">" + escape(value) + "</" + name + ">";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static String fault(String message) {
        return envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + body + "</p></body></html>";
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
