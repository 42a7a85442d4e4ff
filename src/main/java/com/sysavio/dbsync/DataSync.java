/*
 * Copies data from the sqlserver-side mappers into the mysql-side mappers, with one public method
 * per target table and no ordering between them. Stations, stumps and cars go through DBBatch:
 * rows missing from the source are deleted, then the rest are built and batch-written in one
 * transaction. Users, charge records and cards are compared with nested loops, then each source
 * row is looked up by key and inserted or updated on its own, and a failing row is logged and
 * skipped. Car types are deleted by an empty condition and reinserted. Each method reads the full
 * source and destination sets on every call.
 */
package com.sysavio.dbsync;

import com.sysavio.api.PojoBuilder;
import com.sysavio.mysql.dao.SecCarMapper;
import com.sysavio.mysql.dao.SecCarTypeMapper;
import com.sysavio.mysql.dao.SecCardMapper;
import com.sysavio.mysql.dao.SecUserMapper;
import com.sysavio.mysql.dao.StumpMapper;
import com.sysavio.mysql.dao.StumpRecordMapper;
import com.sysavio.mysql.dao.StumpStationMapper;
import com.sysavio.mysql.pojo.SecCarPojo;
import com.sysavio.mysql.pojo.SecCarTypePojo;
import com.sysavio.mysql.pojo.SecCardPojo;
import com.sysavio.mysql.pojo.SecUserPojo;
import com.sysavio.mysql.pojo.StumpPojo;
import com.sysavio.mysql.pojo.StumpRecordPojo;
import com.sysavio.mysql.pojo.StumpStationPojo;
import com.sysavio.sqlserver.dao.CarInfoMapper;
import com.sysavio.sqlserver.dao.ChargeInfoMapper;
import com.sysavio.sqlserver.dao.StationInfoMapper;
import com.sysavio.sqlserver.dao.StumpInfoMapper;
import com.sysavio.sqlserver.dao.TypeInfoMapper;
import com.sysavio.sqlserver.dao.UserInfoMapper;
import com.sysavio.sqlserver.pojo.CarInfoPojo;
import com.sysavio.sqlserver.pojo.ChargeInfoPojo;
import com.sysavio.sqlserver.pojo.StationInfoPojo;
import com.sysavio.sqlserver.pojo.StumpInfoPojo;
import com.sysavio.sqlserver.pojo.TypeInfoPojo;
import com.sysavio.sqlserver.pojo.UserInfoPojo;
import com.lorsalio.core.Constants;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DataSync {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(DataSync.class);
	
	/**
	 * These fields are filled by Spring autowiring, so DataSync has to come from the container; an
	 * instance built with new has them all null.
	 */
	@Autowired
	private SecUserMapper secUserMapper;
	@Autowired
	private UserInfoMapper userInfoMapper;
	@Autowired
	private StationInfoMapper stationInfoMapper;
	@Autowired
	private StumpInfoMapper stumpInfoMapper;
	@Autowired
	private SecCardMapper secCardMapper;
	@Autowired
	private ChargeInfoMapper chargeInfoMapper;
	@Autowired
	private SecCarMapper<SecCarPojo> secCarMapper;
	@Autowired
	private CarInfoMapper carInfoMapper;
	@Autowired
	private StumpRecordMapper stumpRecordMapper;
	@Autowired
	private StumpMapper<StumpPojo> stumpMapper;
	@Autowired
	private TypeInfoMapper typeInfoMapper;
	@Autowired
	private SecCarTypeMapper secCarTypeMapper;
	@Autowired
	private StumpStationMapper<StumpStationPojo> stumpStationMapper;

	// 从类型表中得到的配置信息

	// 车型
	private static final String TYPE_INFO_CARTYPE = "1";

	// 品牌
	private static final String TYPE_INFO_COMPANY = "58";

	// 型号
	private static final String TYPE_INFO_CARMODEL = "6";


	/**
	 * Both sets are read before DBBatch runs, because deleteNotExsit compares them and batchUpdate
	 * afterwards clears both lists.
	 */
	public void syncStumpStation() {
		long s = System.currentTimeMillis();
		List<StationInfoPojo> sources = stationInfoMapper.selectByCondition(new StationInfoPojo());
		LOGGER.info("get source station count:" + sources.size() + ",cost:" + (System.currentTimeMillis() - s) + "ms");
		s = System.currentTimeMillis();
		List<StumpStationPojo> dests = stumpStationMapper.selectByCondition(new StumpStationPojo());
		LOGGER.info("get dest station count:" + dests.size() + ",cost:" + (System.currentTimeMillis() - s) + "ms");
		DBBatch dbBatch = new DBBatch<StationInfoPojo, StumpStationPojo>();
		Set<String> existIds = dbBatch.deleteNotExsit(sources, dests, stumpStationMapper);
		dbBatch.batchUpdate(sources, dests, stumpStationMapper, existIds, new PojoBuilder<StationInfoPojo, StumpStationPojo>() {
			@Override
			public StumpStationPojo build(StationInfoPojo s) {
				StumpStationPojo stumpStationPojo = new StumpStationPojo();
				try {
					// The description is split on ';'. With at most two parts the whole text
					// becomes the address. With more, part 0 is the serviced car, part 1 the
					// address, and the last part the phone if it is under 30 characters. For
					// example "A;B;C" gives car A, address B and phone C, while "A;B" is stored
					// whole as the address.
					String desc = s.getDescription();
					String[] descS = desc.split(";");
					if(descS == null || descS.length <= 2) {
						stumpStationPojo.setAddress(desc);
					} else {
						stumpStationPojo.setServiceCar(descS[0]);
						stumpStationPojo.setAddress(descS[1]);
						if(descS[descS.length-1].length() < 30) {
							stumpStationPojo.setPhone(descS[descS.length-1]);
						}
					}
				} catch(Exception e) {
					// A null description throws here and is only logged, so the counts, id and
					// location below are still filled.
					LOGGER.error("", e);
				}
				// Available is fixed plus mobile chargers minus both fault counts: 4 fixed, 2
				// mobile, 1 fixed fault and 0 mobile faults give available 5, faulted 1 and total
				// 6.
				stumpStationPojo.setAvailableNumber(s.getFixchargercount() +s.getMobilechargercount() - s.getFixchargerfaultcount() - s.getMobilechargerfaultcount());
				stumpStationPojo.setFaultedNumber(s.getFixchargerfaultcount() + s.getMobilechargerfaultcount());
				stumpStationPojo.setId(s.getId());
				stumpStationPojo.setLatitude(s.getLatitude());
				stumpStationPojo.setLongitude(s.getLongitude());
				stumpStationPojo.setName(s.getStationname());
				stumpStationPojo.setTotalNumber(s.getFixchargercount() +s.getMobilechargercount());
				stumpStationPojo.setType(s.getStationtypename());
				stumpStationPojo.setStatus(s.getStatusName());
				return stumpStationPojo;
			}
		});
	}
	
	public void syncStump() {
		long s = System.currentTimeMillis();
		DBBatch dbBatch = new DBBatch<StumpInfoPojo, StumpPojo>();
		List<StumpInfoPojo> sources = stumpInfoMapper.selectByCondition(new StumpInfoPojo());
		LOGGER.info("get source stump count:" + sources.size() + ",cost:" + (System.currentTimeMillis() - s) + "ms");
		s = System.currentTimeMillis();
		List<StumpPojo> dests = stumpMapper.selectByCondition(new StumpPojo());
		LOGGER.info("get dest stump count:" + dests.size() + ",cost:" + (System.currentTimeMillis() - s) + "ms");
		Set<String> existIds = dbBatch.deleteNotExsit(sources, dests, stumpMapper);
		dbBatch.batchUpdate(sources, dests, stumpMapper, existIds, new PojoBuilder<StumpInfoPojo, StumpPojo>() {
			@Override
			public StumpPojo build(StumpInfoPojo stumpInfoPojo) {
				StumpPojo stumpPojo = new StumpPojo();
				stumpPojo.setId(stumpInfoPojo.getId());
				stumpPojo.setLatitude(stumpInfoPojo.getLatitude());
				stumpPojo.setLongitude(stumpInfoPojo.getLongitude());
				stumpPojo.setName(stumpInfoPojo.getStumpname());
				// The numeric station id is taken through intValue and written as a decimal
				// string, so 12 becomes "12".
				stumpPojo.setStumpStationId(Integer.toString(stumpInfoPojo.getStationid().intValue()));
				stumpPojo.setStatus(stumpInfoPojo.getStatus());
				// Each measurement is set to -1 first and then overwritten by the parsed source
				// value. A null or non-numeric value is caught and leaves -1, so every field below
				// ends as -1 when its source value is missing or unparsable.
				stumpPojo.setChargingTime(-1d);
				try {
					stumpPojo.setChargingTime(Double.valueOf(stumpInfoPojo.getChargingTime()));
				} catch (NumberFormatException | NullPointerException e) {
				}
				stumpPojo.setProgress(-1d);
				try {
					stumpPojo.setProgress(Double.valueOf(stumpInfoPojo.getBsSoc()));
				} catch (NumberFormatException | NullPointerException e) {
					// do nothing
				}
				stumpPojo.setVoltage(-1d);
				try {
					stumpPojo.setVoltage(Double.valueOf(stumpInfoPojo.getBsVoltage()));
				} catch (NumberFormatException | NullPointerException e) {
				}
				stumpPojo.setCurrent(-1d);
				try {
					stumpPojo.setCurrent(Double.valueOf(stumpInfoPojo.getBsCurrent()));
				} catch (NumberFormatException | NullPointerException e) {
				}
				stumpPojo.setHighTemperature(-1d);
				try {
					stumpPojo.setHighTemperature(Double.valueOf(stumpInfoPojo.getHighTemperature()));
				} catch (NumberFormatException | NullPointerException e) {
				}
				stumpPojo.setLowTemperature(-1d);
				try {
					stumpPojo.setLowTemperature(Double.valueOf(stumpInfoPojo.getLowTemperature()));
				} catch (NumberFormatException | NullPointerException e) {
				}
				stumpPojo.setHighVoltage(-1d);
				try {
					stumpPojo.setHighVoltage(Double.valueOf(stumpInfoPojo.getHighVoltage()));
				} catch (NumberFormatException | NullPointerException e) {
				}
				stumpPojo.setLowVoltage(-1d);
				try {
					stumpPojo.setLowVoltage(Double.valueOf(stumpInfoPojo.getLowVoltage()));
				} catch (NumberFormatException | NullPointerException e) {
				}
				return stumpPojo;
			}
		});
	}

	/**
	 * Deletion compares every destination user with every source user, so the cost grows with the
	 * product of the two counts. A match is the source userid, as an int decimal string, equal to
	 * the destination id.
	 */
	public void syncUser() {
		List<UserInfoPojo> sources = userInfoMapper.selectByCondition(new UserInfoPojo());
		LOGGER.info("user count:" + sources.size());
		// dest 中存在而 source 中不存在的，需要删除
		List<SecUserPojo> existDestUsers = secUserMapper.selectByCondition(new SecUserPojo());
		for(SecUserPojo secUserPojo : existDestUsers) {
			boolean exist = false;
			for (UserInfoPojo userInfoPojo : sources) {
				if (Integer.toString(userInfoPojo.getUserid().intValue()).equals(secUserPojo.getId())) {
					exist = true;
					break;
				}
			}
			if(!exist) {
				LOGGER.info("delete user:" + secUserPojo.getId());
				secUserMapper.deleteByPrimaryKey(secUserPojo.getId());
			}
		}
		// Each source user costs one selectByPrimaryKey plus one insert or update; the lookup
		// result only chooses which write to call.
		for (UserInfoPojo userInfoPojo : sources) {
			SecUserPojo t = secUserMapper.selectByPrimaryKey(Integer.toString(userInfoPojo.getUserid().intValue()));
			SecUserPojo destUserPojo = new SecUserPojo();
			destUserPojo.setId(Integer.toString(userInfoPojo.getUserid().intValue()));
			destUserPojo.setName(userInfoPojo.getRealname());
			// The stored password is the output of Encypt.encryptStr on the source password, not
			// the source value itself.
			destUserPojo.setUserPpww(Encypt.encryptStr(userInfoPojo.getPassword()));
			destUserPojo.setUserIidd(userInfoPojo.getLoginname());
			// The try covers only the write, so a failing row is logged and the loop moves on;
			// this code opens no transaction around the writes.
			try {
				if (t == null) {
					LOGGER.info("insert user");
					secUserMapper.insert(destUserPojo);
				} else {
					LOGGER.info("update user");
					secUserMapper.updateByPrimaryKey(destUserPojo);
				}
			} catch (Exception e) {
				LOGGER.error("", e);
			}
		}
	}

	public void syncCar() {
		// 车辆表中品牌字段中对应的是一个字典表的值，类型为58
		TypeInfoPojo typeInfoPojoCompanyQuery = new TypeInfoPojo();
		typeInfoPojoCompanyQuery.setTypeMainCode(TYPE_INFO_COMPANY);
		// Declared final so the anonymous PojoBuilder below can read it; each car lookup scans
		// these preloaded lists instead of querying again.
		final List<TypeInfoPojo> companyInfos = typeInfoMapper.selectByCondition(typeInfoPojoCompanyQuery);

		// 车辆表中车型字段对应的是一个字典表的值，类型为6
		TypeInfoPojo typeInfoPojoCarmodelQuery = new TypeInfoPojo();
		typeInfoPojoCarmodelQuery.setTypeMainCode(TYPE_INFO_CARMODEL);
		final List<TypeInfoPojo> carmodelInfos = typeInfoMapper.selectByCondition(typeInfoPojoCarmodelQuery);

		// 车辆表中车辆类型字段中对应的是一个字典表的值，类型为1
		TypeInfoPojo typeInfoPojoCartypeQuery = new TypeInfoPojo();
		typeInfoPojoCartypeQuery.setTypeMainCode(TYPE_INFO_CARTYPE);

		DBBatch dbBatch = new DBBatch<CarInfoPojo, SecCarPojo>();
		List<CarInfoPojo> sources = carInfoMapper.selectByCondition(new CarInfoPojo());
		LOGGER.info("user count:" + sources.size());
		List<SecCarPojo> dests = secCarMapper.selectByCondition(new SecCarPojo());
		Set<String> existIds = dbBatch.deleteNotExsit(sources, dests, secCarMapper);
		dbBatch.batchUpdate(sources, dests, secCarMapper, existIds, new PojoBuilder<CarInfoPojo, SecCarPojo>() {
			@Override
			public SecCarPojo build(CarInfoPojo carInfo) {
				SecCarPojo secCarPojo = new SecCarPojo();
				secCarPojo.setId(carInfo.getId());
				// The car id also serves as the license plate number.
				secCarPojo.setLicensePlateNumber(carInfo.getId());
				// An unmatched company or model code yields an empty string, not null.
				secCarPojo.setVendorName(findTypeInfoValue(companyInfos, carInfo.getCompany()));
				secCarPojo.setCarModel(findTypeInfoValue(carmodelInfos, carInfo.getVclass()));
				// If this parse throws, DBBatch rolls back the whole car batch, because build runs
				// inside its transaction.
				secCarPojo.setCarType(Integer.valueOf(carInfo.getCartype()));
				// netInTime stays unset when datatime is null; otherwise it is formatted with the
				// date format from com.lorsalio.core.Constants.
				if (carInfo.getDatatime()!= null) {
					secCarPojo.setNetInTime(Constants.getDateFormat().format(carInfo.getDatatime()));
				}
				return secCarPojo;
			}
		});
	}

	/**
	 * A charge record is identified by card number plus begin time. Deletion keeps a destination
	 * record only if some source row has the same card id and the same formatted begin time.
	 */
	public void syncCharge() {
		// dest 中存在而 source 中不存在的，需要删除
		List<ChargeInfoPojo> sourcesChargeInfos = chargeInfoMapper.selectByCondition(new ChargeInfoPojo());
		LOGGER.info("stump record count:" + sourcesChargeInfos.size());
		List<StumpRecordPojo> desStumpRecordPojos = stumpRecordMapper.selectByCondition(new StumpRecordPojo());
		for (StumpRecordPojo stumpRecordPojo : desStumpRecordPojos) {
			boolean exist = false;
			for (ChargeInfoPojo chargeInfoPojo : sourcesChargeInfos) {
				if (chargeInfoPojo.getIc().equals(stumpRecordPojo.getCardId()) && Constants.getDateFormat().format(chargeInfoPojo.getBegintime()).equals(stumpRecordPojo.getStartTime())) {
					exist = true;
					break;
				}
			}
			if(!exist) {
				LOGGER.info("delete stump record:" + stumpRecordPojo.getId());
				stumpRecordMapper.deleteByPrimaryKey(stumpRecordPojo.getId());
			}
		}
		for (ChargeInfoPojo chargeInfoPojo : sourcesChargeInfos) {
			// The key joins the card number and the formatted begin time with '_', so card C1
			// gives "C1_" followed by the time. Re-running the sync therefore finds and updates
			// the same record.
			String id = chargeInfoPojo.getIc() + "_" + Constants.getDateFormat().format(chargeInfoPojo.getBegintime());
			StumpRecordPojo t = stumpRecordMapper.selectByPrimaryKey(id);
			StumpRecordPojo destStumpRecordPojo = new StumpRecordPojo();
			destStumpRecordPojo.setId(id);
			destStumpRecordPojo.setStartTime(Constants.getDateFormat().format(chargeInfoPojo.getBegintime()));
			destStumpRecordPojo.setEndTime(Constants.getDateFormat().format(chargeInfoPojo.getEndtime()));
			destStumpRecordPojo.setElectricQuantity(chargeInfoPojo.getDegree());
			destStumpRecordPojo.setCardId(chargeInfoPojo.getIc());
			destStumpRecordPojo.setUserId(chargeInfoPojo.getUserId());
			destStumpRecordPojo.setStumpId(chargeInfoPojo.getStumpId());
			try {
				if (t == null) {
					LOGGER.info("insert stump record");
					stumpRecordMapper.insert(destStumpRecordPojo);
				} else {
					LOGGER.info("update stump record");
					stumpRecordMapper.updateByPrimaryKey(destStumpRecordPojo);
				}
			} catch (Exception e) {
				LOGGER.error("", e);
			}
		}
	}

	/**
	 * Cards come from the user source table. Each source user's ic is a card id, and destination
	 * cards with no matching ic are deleted.
	 */
	public void syncCard() {
		// dest 中存在而 source 中不存在的，需要删除
		List<UserInfoPojo> sourcesUsers = userInfoMapper.selectByCondition(new UserInfoPojo());
		LOGGER.info("card record count:" + sourcesUsers.size());
		List<SecCardPojo> desSecCardPojos = secCardMapper.selectByCondition(new SecCardPojo());
		for (SecCardPojo secCardPojo : desSecCardPojos) {
			boolean exist = false;
			for (UserInfoPojo userInfoPojo : sourcesUsers) {
				if (userInfoPojo.getIc().equals(secCardPojo.getId())) {
					exist = true;
					break;
				}
			}
			if(!exist) {
				LOGGER.info("delete card record:" + secCardPojo.getId());
				secCardMapper.deleteByPrimaryKey(secCardPojo.getId());
			}
		}
		for (UserInfoPojo userInfoPojo : sourcesUsers) {
			SecCardPojo t = secCardMapper.selectByPrimaryKey(userInfoPojo.getIc());
			SecCardPojo destSecCardPojo = new SecCardPojo();
			destSecCardPojo.setId(userInfoPojo.getIc());
			destSecCardPojo.setUserId(String.valueOf(userInfoPojo.getUserid()));
			// The balance is copied unchanged, so each run overwrites the destination balance with
			// the source one.
			destSecCardPojo.setCardBalance(userInfoPojo.getRemainBalance());
			try {
				if (t == null) {
					LOGGER.info("insert card record");
					secCardMapper.insert(destSecCardPojo);
				} else {
					LOGGER.info("update card record");
					secCardMapper.updateByPrimaryKey(destSecCardPojo);
				}
			} catch (Exception e) {
				LOGGER.error("", e);
			}
		}
	}

	/**
	 * Rebuilds car types from dictionary rows whose main code is TYPE_INFO_CARTYPE.
	 */
	public void syncCarType() {
		TypeInfoPojo typeInfoPojocar = new TypeInfoPojo();
		typeInfoPojocar.setTypeMainCode(TYPE_INFO_CARTYPE);
		List<TypeInfoPojo> sources = typeInfoMapper.selectByCondition(typeInfoPojocar);
		// The delete runs before any insert, and an exception from an insert propagates to the
		// caller with nothing caught here.
		secCarTypeMapper.deleteByCondition(new SecCarTypePojo());
		for (TypeInfoPojo typeInfoPojo : sources) {
			SecCarTypePojo secCarTypePojo = new SecCarTypePojo();
			// The sub code is parsed with Integer.valueOf into the integer id; a non-numeric sub
			// code throws and ends the loop.
			secCarTypePojo.setId(Integer.valueOf(typeInfoPojo.getTypeSubCode()));
			secCarTypePojo.setName(typeInfoPojo.getTypeName());
			secCarTypeMapper.insert(secCarTypePojo);
		}

	}

	/**
	 * A linear scan returns the name of the first entry whose sub code equals key, or an empty
	 * string when none matches, including when key is null.
	 */
	private String findTypeInfoValue(List<TypeInfoPojo> source, String key) {
		for (TypeInfoPojo typeInfoPojo : source) {
			if (typeInfoPojo.getTypeSubCode().equals(key)) {
				return typeInfoPojo.getTypeName();
			}
		}
		return "";
	}
}
