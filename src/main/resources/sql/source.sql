-- Source schema: the tables of the charging platform that the sync reads (SQL Server in
-- production; this stand-in runs on MariaDB). Column names follow the source pojos.
CREATE TABLE IF NOT EXISTS station_info (id INT PRIMARY KEY, stationname VARCHAR(255), description VARCHAR(512),
  longitude DOUBLE PRECISION, latitude DOUBLE PRECISION, stationtypename VARCHAR(64), status_name VARCHAR(64),
  fixchargercount INT, fixchargerfaultcount INT, fixchargerchargingcount INT,
  mobilechargercount INT, mobilechargerfaultcount INT, mobilechargerchargingcount INT);
CREATE TABLE IF NOT EXISTS stump_info (id VARCHAR(64) PRIMARY KEY, stumpname VARCHAR(255), stationid INT, status INT,
  latitude DOUBLE PRECISION, longitude DOUBLE PRECISION, charging_time VARCHAR(32), bs_soc VARCHAR(32),
  bs_voltage VARCHAR(32), bs_current VARCHAR(32), high_temperature VARCHAR(32), low_temperature VARCHAR(32),
  high_voltage VARCHAR(32), low_voltage VARCHAR(32));
CREATE TABLE IF NOT EXISTS user_info (userid INT PRIMARY KEY, realname VARCHAR(128), password VARCHAR(128),
  loginname VARCHAR(128), ic VARCHAR(64), remain_balance DECIMAL(14,2));
CREATE TABLE IF NOT EXISTS car_info (id VARCHAR(64) PRIMARY KEY, company VARCHAR(32), vclass VARCHAR(32),
  cartype VARCHAR(32), datatime DATETIME);
CREATE TABLE IF NOT EXISTS charge_info (ic VARCHAR(64), begintime DATETIME, endtime DATETIME, degree DOUBLE PRECISION,
  user_id VARCHAR(64), stump_id VARCHAR(64));
CREATE TABLE IF NOT EXISTS type_info (type_main_code VARCHAR(32), type_sub_code VARCHAR(32), type_name VARCHAR(128));
