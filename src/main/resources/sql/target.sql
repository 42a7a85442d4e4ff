-- Destination schema (MySQL/MariaDB): the tables the sync and the RMI service use.
CREATE TABLE IF NOT EXISTS stump_station (id VARCHAR(64) PRIMARY KEY, name VARCHAR(255), address VARCHAR(512),
  service_car VARCHAR(255), phone VARCHAR(64), type VARCHAR(64), status VARCHAR(64), latitude DOUBLE, longitude DOUBLE,
  total_number INT, available_number INT, faulted_number INT);
CREATE TABLE IF NOT EXISTS stump (id VARCHAR(64) PRIMARY KEY, name VARCHAR(255), stump_station_id VARCHAR(64), status INT,
  latitude DOUBLE, longitude DOUBLE, charging_time DOUBLE, progress DOUBLE, voltage DOUBLE, electric_current DOUBLE,
  high_temperature DOUBLE, low_temperature DOUBLE, high_voltage DOUBLE, low_voltage DOUBLE);
CREATE TABLE IF NOT EXISTS sec_user (id VARCHAR(64) PRIMARY KEY, user_iidd VARCHAR(128), user_ppww VARCHAR(256),
  name VARCHAR(128), gender INT, identity_card_number VARCHAR(64), driving_licence_number VARCHAR(64),
  department VARCHAR(128), account_create_time VARCHAR(32));
CREATE TABLE IF NOT EXISTS sec_card (id VARCHAR(64) PRIMARY KEY, user_id VARCHAR(64), card_balance DOUBLE);
CREATE TABLE IF NOT EXISTS sec_car (id VARCHAR(64) PRIMARY KEY, user_id VARCHAR(64), card_id VARCHAR(64), car_type INT,
  license_plate_number VARCHAR(64), vendor_name VARCHAR(128), car_model VARCHAR(128), net_in_time VARCHAR(32),
  electric_meter_number VARCHAR(64));
CREATE TABLE IF NOT EXISTS sec_car_type (id INT PRIMARY KEY, name VARCHAR(128));
CREATE TABLE IF NOT EXISTS stump_record (id VARCHAR(128) PRIMARY KEY, card_id VARCHAR(64), user_id VARCHAR(64),
  stump_id VARCHAR(64), start_time VARCHAR(32), end_time VARCHAR(32), electric_quantity DOUBLE);
CREATE TABLE IF NOT EXISTS order_segment (id INT PRIMARY KEY, start_hour INT, end_hour INT);
CREATE TABLE IF NOT EXISTS stump_order (id VARCHAR(64) PRIMARY KEY, user_id VARCHAR(64), stump_id VARCHAR(64),
  stump_station_id VARCHAR(64), segment_id INT, order_time DATETIME);

-- The bookable segments: the hours of the day.
INSERT IGNORE INTO order_segment (id, start_hour, end_hour) VALUES (1, 0, 1), (2, 1, 2), (3, 2, 3), (4, 3, 4),
  (5, 4, 5), (6, 5, 6), (7, 6, 7), (8, 7, 8), (9, 8, 9), (10, 9, 10), (11, 10, 11), (12, 11, 12), (13, 12, 13),
  (14, 13, 14), (15, 14, 15), (16, 15, 16), (17, 16, 17), (18, 17, 18), (19, 18, 19), (20, 19, 20), (21, 20, 21),
  (22, 21, 22), (23, 22, 23), (24, 23, 24);
