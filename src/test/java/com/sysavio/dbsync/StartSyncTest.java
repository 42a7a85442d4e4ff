/*
 * An integration test that seeds the source database, empties the target tables, starts the
 * program once for the whole class, and then checks the target tables and the RMI service the
 * program exports. startServer picks a free port and binds a fake phone-side OrderService in the
 * same registry. It then waits for the first sync to fill the target and looks up remoteService.
 * Each test changes source rows, calls DataSync methods directly through the application context,
 * and reads the target back with the column and row helpers. Only stump_order is cleared between
 * tests.
 */
package com.sysavio.dbsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorsalio.core.helper.ApplicationContextHelper;
import com.lorsalio.libhttpjson.security.SecurityUtil;
import com.sysavio.api.OrderService;
import com.sysavio.api.RemoteService;
import com.sysavio.mysql.pojo.OrderSegmentPojo;
import com.sysavio.mysql.pojo.StumpOrderPojo;
import com.sysavio.mysql.pojo.StumpPojo;

import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs StartSync against the MariaDB of scripts/mariadb.sh (source and target databases of
 * config/dbsync.properties) and checks the sync jobs and the RMI service it serves.
 */
public class StartSyncTest {

	private static final Properties SETTINGS = new Properties();
	/**
	 * Filled by PhoneOrderService on an RMI thread and drained by the force-cancel test, which is
	 * why it is a blocking queue.
	 */
	private static final BlockingQueue<StumpOrderPojo> PHONE_CANCELLED = new LinkedBlockingQueue<StumpOrderPojo>();
	/**
	 * The order of this array fixes the order of the numbers in the counts() string.
	 */
	private static final String[] TARGET_TABLES = { "stump_station", "stump", "sec_user", "sec_card", "sec_car", "sec_car_type", "stump_record" };
	private static Registry registry;
	/**
	 * The counts taken right after startup, kept so that the first test can report what the start
	 * actually produced.
	 */
	private static String countsAfterStart;
	private static RemoteService remote;

	/** The phone side's end of forceCancelUserOrder. */
	static class PhoneOrderService extends UnicastRemoteObject implements OrderService {
		private static final long serialVersionUID = 1L;

		/**
		 * The UnicastRemoteObject constructor exports the object, which is why this constructor
		 * can throw RemoteException.
		 */
		PhoneOrderService() throws RemoteException {
		}

		@Override
		public void forceCancelUserOrder(StumpOrderPojo orderPojo) {
			PHONE_CANCELLED.add(orderPojo);
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		SETTINGS.load(StartSyncTest.class.getResourceAsStream("/config/dbsync.properties"));
		int port;
		// Opening port 0 lets the operating system choose a free port; the socket is closed again
		// at once and the port is handed to the program and to the registry.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// Stubs exported from here on carry localhost as their host, so the RMI calls stay on this
		// machine.
		System.setProperty("java.rmi.server.hostname", "localhost");
		System.setProperty("rmi.port", String.valueOf(port));
		// Points the program at the same registry where PhoneOrderService is bound as orderService
		// below, so force-cancel callbacks land in PHONE_CANCELLED.
		System.setProperty("mobile.rmi.url", "rmi://localhost:" + port + "/orderService");
		System.setProperty("sync.config.minutes", "600");
		System.setProperty("sync.realtime.minutes", "600");
		// The source is emptied and reseeded so every run starts from the same rows. stump_info
		// gets A1, A2 and A3 for station 1, B1 for station 2 and G9 for station 9.
		exec("source", "DELETE FROM station_info", "DELETE FROM stump_info", "DELETE FROM user_info", "DELETE FROM car_info",
				"DELETE FROM charge_info", "DELETE FROM type_info",
				"INSERT INTO station_info VALUES (1, 'Park One', 'Bus 1;12 Main Road;010-5555', 116.3, 39.9, 'public', '服务', 4, 1, 0, 2, 1, 0),"
						+ " (2, 'Depot', 'North Gate', 116.4, 39.8, 'private', '停用', 2, 0, 0, 0, 0, 0),"
						+ " (8, 'Old Name', 'Old Street', 116.5, 39.7, 'public', '服务', 1, 0, 0, 0, 0, 0),"
						+ " (9, 'Closed', 'Gone Street', 116.6, 39.6, 'public', '服务', 1, 0, 0, 0, 0, 0)",
				"INSERT INTO stump_info VALUES " + stump("A1", 1, 0, "380.5") + ", " + stump("A2", 1, 3, "0") + ", " + stump("A3", 1, 0, "0")
						+ ", " + stump("B1", 2, 0, "0") + ", " + stump("G9", 9, 0, "0"),
				"INSERT INTO user_info VALUES (1, 'Li Lei', 'pw1', 'lilei', 'C1', 100.50), (2, 'Han Mei', 'pw2', 'hanmei', 'C2', 20)",
				"INSERT INTO type_info VALUES ('1', '1', 'Sedan'), ('58', '7', 'BYD'), ('6', '9', 'E6')",
				"INSERT INTO car_info VALUES ('A-12345', '7', '9', '1', '2024-01-02 08:00:00')",
				"INSERT INTO charge_info VALUES ('C1', '2024-01-02 08:00:00', '2024-01-02 09:30:00', 12.5, '1', 'A1')");
		// The target starts empty, so the counts after start come only from the first sync.
		exec("target", "DELETE FROM stump_station", "DELETE FROM stump", "DELETE FROM sec_user", "DELETE FROM sec_card",
				"DELETE FROM sec_car", "DELETE FROM sec_car_type", "DELETE FROM stump_record", "DELETE FROM stump_order");

		StartSync.main(new String[0]);

		registry = LocateRegistry.getRegistry("localhost", port);
		// bind succeeds only if the program has already created a registry on that port.
		registry.bind("orderService", new PhoneOrderService());
		// Polls for up to 300 × 100 ms, about 30 seconds, until the first sync has written the
		// expected counts. On timeout it carries on anyway, and the first test then fails showing
		// the counts it saw.
		for (int i = 0; i < 300 && !counts().equals("4,5,2,2,1,1,1"); i++) {
			Thread.sleep(100);
		}
		countsAfterStart = counts();
		remote = (RemoteService) registry.lookup("remoteService");
	}

	@Before
	public void noOrders() throws SQLException {
		// Clears the orders so each order test starts with none; other target rows left by earlier
		// tests stay.
		exec("target", "DELETE FROM stump_order");
	}

	@Test
	public void startBindsRemoteServiceAndRunsBothSyncSchedules() throws Exception {
		assertTrue(Arrays.asList(registry.list()).contains("remoteService"));
		// stations, stumps, users, cards, cars, car types, charge records
		assertEquals("4,5,2,2,1,1,1", countsAfterStart);
	}

	@Test
	public void realtimeSyncDeletesInsertsAndUpdatesStationsThenStumps() throws Exception {
		// Sixty new stations, ids 100 to 159, are inserted in a single statement.
		StringBuilder many = new StringBuilder("INSERT INTO station_info (id, stationname, description) VALUES (100, 'S100', 'A100')");
		for (int i = 101; i < 160; i++) {
			many.append(", (").append(i).append(", 'S").append(i).append("', 'A").append(i).append("')");
		}
		exec("source", "DELETE FROM station_info WHERE id = 9", "DELETE FROM stump_info WHERE id = 'G9'",
				"UPDATE station_info SET stationname = 'New Name', description = 'Shuttle;8 Side St;call the office during working hours',"
						+ " fixchargercount = 3, fixchargerfaultcount = 1, mobilechargerfaultcount = 1 WHERE id = 8",
				many.toString(), "INSERT INTO stump_info VALUES " + stump("N1", 8, 0, "n/a"));
		DataSync dataSync = ApplicationContextHelper.getInstance().getBean(DataSync.class);
		dataSync.syncStumpStation();
		dataSync.syncStump();

		// The UNION is empty only if both the deleted station 9 and its stump G9 were removed from
		// the target.
		assertEquals("[]", column("SELECT id FROM stump_station WHERE id = '9' UNION SELECT id FROM stump WHERE id = 'G9'").toString());
		// The description's three ';'-separated parts become service car, address and phone. The
		// expected counts keep available = total - faulted: 6 - 2 = 4 here, and 3 - 2 = 1 for
		// station 8.
		assertEquals("Bus 1|12 Main Road|010-5555|6|4|2|服务", row("SELECT service_car, address, phone, total_number, available_number,"
				+ " faulted_number, status FROM stump_station WHERE id = '1'"));
		// A description with a single part fills only the address, and NULL comes back as the text
		// "null" through column.
		assertEquals("null|North Gate|null", row("SELECT service_car, address, phone FROM stump_station WHERE id = '2'"));
		// the last part is too long to be a phone number
		assertEquals("New Name|Shuttle|8 Side St|null|3|1|2", row("SELECT name, service_car, address, phone, total_number,"
				+ " available_number, faulted_number FROM stump_station WHERE id = '8'"));
		assertEquals("60", row("SELECT COUNT(*) FROM stump_station WHERE name LIKE 'S1%'"));
		// Stump A1 keeps its source voltage and its progress of 80, while stump()'s charging time
		// "--" is not a number and is stored as -1.
		assertEquals("1|0|380.5|80|-1", row("SELECT stump_station_id, status, voltage, progress, charging_time FROM stump WHERE id = 'A1'"));
		// A voltage of "n/a" likewise becomes -1; N1 belongs to the renamed station 8.
		assertEquals("8|-1", row("SELECT stump_station_id, voltage FROM stump WHERE id = 'N1'"));
	}

	@Test
	public void aFailingUpdateRollsBackTheInsertsOfItsBatch() throws Exception {
		// the service-car part is longer than its column, so the update of station 2 fails
		exec("source", "INSERT INTO station_info (id, stationname, description) VALUES (50, 'New', 'Somewhere')",
				"UPDATE station_info SET description = CONCAT(REPEAT('x', 300), ';Road;123') WHERE id = 2");
		// The restore runs in finally, so later tests see station 2 as seeded even if the
		// assertion fails.
		try {
			ApplicationContextHelper.getInstance().getBean(DataSync.class).syncStumpStation();
			// Only station 2's old address is expected. Station 50 was not inserted, and station 2
			// kept its seeded description, because both writes fail together.
			assertEquals("[North Gate]", column("SELECT address FROM stump_station WHERE id IN ('2', '50')").toString());
		} finally {
			exec("source", "DELETE FROM station_info WHERE id = 50", "UPDATE station_info SET description = 'North Gate' WHERE id = 2");
		}
	}

	@Test
	public void aStumpWithoutAReadingIsSyncedWithMinusOne() throws Exception {
		// bs_voltage is set to NULL after the insert because stump() always writes a voltage
		// string.
		exec("source", "INSERT INTO stump_info VALUES " + stump("N2", 1, 0, "0"), "UPDATE stump_info SET bs_voltage = NULL WHERE id = 'N2'");
		try {
			ApplicationContextHelper.getInstance().getBean(DataSync.class).syncStump();
			assertEquals("1|-1", row("SELECT stump_station_id, voltage FROM stump WHERE id = 'N2'"));
		} finally {
			exec("source", "DELETE FROM stump_info WHERE id = 'N2'");
		}
	}

	@Test
	public void configSyncCopiesCarTypesUsersCardsCarsAndChargeRecords() throws Exception {
		// User 2 is deleted, user 1 is changed and user 3 is added. A new car type 2 is added, the
		// car is switched to it, and user 3 gets a charge record.
		exec("source", "DELETE FROM user_info WHERE userid = 2", "UPDATE user_info SET password = 'secret', realname = 'Lei Li' WHERE userid = 1",
				"INSERT INTO user_info VALUES (3, 'Wei', 'pw3', 'wei', 'C3', 5)", "INSERT INTO type_info VALUES ('1', '2', 'SUV')",
				"UPDATE car_info SET cartype = '2' WHERE id = 'A-12345'",
				"INSERT INTO charge_info VALUES ('C3', '2024-02-03 10:00:00', '2024-02-03 10:45:00', 3, '3', 'A3')");
		// Sets a user on the target car in advance; the sec_car assertion expects user_id to still
		// be 1 after the sync.
		exec("target", "UPDATE sec_car SET user_id = '1' WHERE id = 'A-12345'");
		DataSync dataSync = ApplicationContextHelper.getInstance().getBean(DataSync.class);
		dataSync.syncCarType();
		dataSync.syncUser();
		dataSync.syncCard();
		dataSync.syncCar();
		dataSync.syncCharge();

		assertEquals("[1 Sedan, 2 SUV]", column("SELECT CONCAT(id, ' ', name) FROM sec_car_type ORDER BY id").toString());
		// Passwords are expected as SecurityUtil.encrypt gives them for the plain source value,
		// and user 2 no longer appears.
		assertEquals("[1 lilei Lei Li " + SecurityUtil.encrypt("secret") + ", 3 wei Wei " + SecurityUtil.encrypt("pw3") + "]",
				column("SELECT CONCAT_WS(' ', id, user_iidd, name, user_ppww) FROM sec_user ORDER BY id").toString());
		// Card ids and balances come from user_info. The balance 100.50 reads back as 100.5, and
		// user 2's card is gone along with the user.
		assertEquals("[C1 1 100.5, C3 3 5]", column("SELECT CONCAT_WS(' ', id, user_id, card_balance) FROM sec_card ORDER BY id").toString());
		assertEquals("A-12345|BYD|E6|2|2024-01-02 08:00:00|1", row("SELECT license_plate_number, vendor_name, car_model, car_type,"
				+ " net_in_time, user_id FROM sec_car"));
		// Each record id is the card id, an underscore and the start time.
		assertEquals("[C1_2024-01-02 08:00:00 C1 1 A1 2024-01-02 09:30:00 12.5, C3_2024-02-03 10:00:00 C3 3 A3 2024-02-03 10:45:00 3]",
				column("SELECT CONCAT_WS(' ', id, card_id, user_id, stump_id, end_time, electric_quantity) FROM stump_record ORDER BY id").toString());
	}

	@Test
	public void placeOrderRefusesASecondOrderAndATakenSegment() throws Exception {
		// The return codes seen here: 1 when the order is placed, 2 when the user already has an
		// order, 3 when the stump's segment is already taken, and -1 for a null order.
		assertEquals(1, remote.placeOrder(order("1", "A1", 9)));
		assertEquals(2, remote.placeOrder(order("1", "A3", 10)));
		assertEquals(3, remote.placeOrder(order("2", "A1", 9)));
		assertEquals(-1, remote.placeOrder(null));
		// The same stump in another segment is accepted.
		assertEquals(1, remote.placeOrder(order("2", "A1", 10)));
		assertEquals("[1 A1 9, 2 A1 10]", column("SELECT CONCAT_WS(' ', user_id, stump_id, segment_id) FROM stump_order ORDER BY user_id").toString());
	}

	@Test
	public void userOrderIsFilledInAndCanBeCancelled() throws Exception {
		remote.placeOrder(order("1", "A3", 9));
		StumpOrderPojo order = remote.getUserOrder("1");
		// Segment 9 is the hour from 8 to 9; the station and stump names are filled in from the
		// synced tables.
		assertEquals("Pile A3 Park One 8-9", order.getStumpName() + " " + order.getStationName() + " " + order.getStartHour() + "-" + order.getEndHour());
		assertTrue(order.getId() != null && order.getOrderTime() != null);
		assertNull(remote.getUserOrder("2"));
		assertEquals(1, remote.cancelUserOrder("1"));
		// A second cancel finds no order and returns -1.
		assertEquals(-1, remote.cancelUserOrder("1"));
		assertNull(remote.getUserOrder("1"));
	}

	@Test
	public void forceCancelDeletesTheOrderAndTellsThePhoneSide() throws Exception {
		remote.placeOrder(order("1", "A1", 12));
		String id = remote.getUserOrder("1").getId();
		remote.forceCancelUserOrder(id);
		assertNull(remote.getUserOrder("1"));
		// The callback reaches PhoneOrderService on an RMI thread, so the test waits up to 20
		// seconds; poll returns null if it times out.
		StumpOrderPojo told = PHONE_CANCELLED.poll(20, TimeUnit.SECONDS);
		// Segment 12 gives start hour 11, just as segment 9 gave 8.
		assertEquals(id + " Pile A1 11", told.getId() + " " + told.getStumpName() + " " + told.getStartHour());
	}

	@Test
	public void availableStumpsAreTheUsableUnbookedOnesOfAStationInService() throws Exception {
		Map<StumpPojo, List<OrderSegmentPojo>> available = remote.getAvailableStump("1");
		// A2, seeded with status 3, is the stump of station 1 that is left out.
		assertEquals("[A1, A3]", ids(available));
		// Each available stump offers 24 segments while none of them is booked.
		assertEquals(24, available.values().iterator().next().size());
		remote.placeOrder(order("2", "A3", 5));
		// Booking one segment removes the whole stump A3, not just that segment.
		assertEquals("[A1]", ids(remote.getAvailableStump("1")));
		// Station 2 differs from station 1 in its type and its status text and offers nothing,
		// even though B1 has status 0.
		assertTrue(remote.getAvailableStump("2").isEmpty());
	}

	/** A source stump row; its charging time is not a number. */
	private static String stump(String id, int stationId, int status, String voltage) {
		// Every column except id, name, station, status and voltage is the same for each stump;
		// the '80' is the progress that the stump tests read back.
		return "('" + id + "', 'Pile " + id + "', " + stationId + ", " + status + ", 39.9, 116.3, '--', '80', '" + voltage
				+ "', '16', '30', '20', '400', '350')";
	}

	private static StumpOrderPojo order(String userId, String stumpId, int segmentId) {
		StumpOrderPojo order = new StumpOrderPojo();
		order.setUserId(userId);
		order.setStumpId(stumpId);
		// Every order is placed at station 1.
		order.setStumpStationId("1");
		order.setSegmentId(segmentId);
		return order;
	}

	private static String ids(Map<StumpPojo, List<OrderSegmentPojo>> stumps) {
		// A TreeSet sorts the ids, so the string does not depend on the map's iteration order.
		TreeSet<String> ids = new TreeSet<String>();
		for (StumpPojo stump : stumps.keySet()) {
			ids.add(stump.getId());
		}
		return ids.toString();
	}

	private static String counts() throws SQLException {
		StringBuilder counts = new StringBuilder();
		for (String table : TARGET_TABLES) {
			counts.append(counts.length() == 0 ? "" : ",").append(row("SELECT COUNT(*) FROM " + table));
		}
		return counts.toString();
	}

	private static Connection connect(String db) throws SQLException {
		return DriverManager.getConnection(setting(db + ".jdbc.url"), setting(db + ".jdbc.username"), setting(db + ".jdbc.password"));
	}

	private static String setting(String key) {
		// A system property of the same name overrides the file, so a run can point the test at
		// other databases.
		return System.getProperty(key, SETTINGS.getProperty(key));
	}

	private static void exec(String db, String... statements) throws SQLException {
		// Each call opens its own connection and runs the statements in order; under JDBC's
		// default auto-commit, each statement is committed as it runs.
		try (Connection c = connect(db); Statement s = c.createStatement()) {
			for (String statement : statements) {
				s.execute(statement);
			}
		}
	}

	/** The rows of a target query, each as its columns joined by "|". */
	private static List<String> column(String query) throws SQLException {
		List<String> rows = new ArrayList<String>();
		try (Connection c = connect("target"); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(query)) {
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					// getString returns null for SQL NULL, and StringBuilder appends that as
					// "null".
					row.append(i == 1 ? "" : "|").append(rs.getString(i));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	private static String row(String query) throws SQLException {
		List<String> rows = column(query);
		// Null when the query returns no rows; otherwise the first row.
		return rows.isEmpty() ? null : rows.get(0);
	}
}
