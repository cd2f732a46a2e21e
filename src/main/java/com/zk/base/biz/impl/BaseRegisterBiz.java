/*
 * Manages device registration records: it binds a registration code to a key built from the
 * client's hardware, sends encrypted replies back to clients that are already bound, clears
 * bindings, counts records per client type, and builds the client-type options that the license
 * allows. checkRegister and checkPermission decrypt a JSON request, build a key from the CPU
 * serial, MAC and disk serial, and look up the record with client type "2". checkRegister binds a
 * record that is not yet activated, while checkPermission only answers for records that are
 * already bound. checkIDRegister and appBinding use their own key rules and client types. Within
 * this class a record moves from isActivation 0 to 1 on binding, and returns to 0 only through
 * reset.
 */
package com.zk.base.biz.impl;

import com.zk.base.biz.IBaseRegisterBiz;
import com.zk.base.dao.IBaseRegisterDao;
import com.zk.base.entity.BaseRegister;
import com.zk.base.util.BaseConstsUtil;
import com.zk.base.util.JasyptUtil;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.guard.LicenseCheckUtil;
import com.zk.common.guard.LicenseCheckUtil.LicenseModule;
import com.zk.common.guard.LicenseCheckUtil.ResultCode;
import com.zk.common.guard.LicenseUtil;
import com.zk.common.util.DateUtils;
import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.GsonUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.Validator;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class BaseRegisterBiz extends BaseBiz<BaseRegister, IBaseRegisterDao> implements IBaseRegisterBiz {

    /**
     * Clears the binding of each given id so that its code can be bound again. The code itself and
     * the client type are kept, and each record is merged on its own, in array order.
     */
    @Override
    public void reset(Integer[] idsArr) {
        for (Integer id : idsArr) {
            BaseRegister baseRegister = this.get(id);
            baseRegister.setClientName("");
            baseRegister.setIsActivation((short) 0);
            baseRegister.setRegistrationKey("");
            baseRegister.setAuthorizationTime(null);
            baseRegister.setAuthorizedValidTime(null);
            this.merge(baseRegister);
        }
    }

    /**
     * Binds an app-type registration code to registrationKey and returns a BaseConstsUtil status.
     * SUCCESS means the code was new, or was already held by the same key, in which case
     * clientName and the authorization time are refreshed. OTHER_REGISTERED means another key
     * holds the code. NOT_REGISTRATION means no app record has the code. registrationKey must not
     * be null, because equals is called on it.
     */
    @Override
    public int appBinding(String registrationCode, String registrationKey, String clientName) {
        int ret;
        BaseRegister baseRegister = dao.findUniqueByProperties(new String[] {"clientType", "registrationCode"}, new Object[] {BaseConstsUtil.APP, registrationCode});
        if (Validator.isNotNull(baseRegister)) {
            if (baseRegister.getIsActivation() == 1) {
                if (registrationKey.equals(baseRegister.getRegistrationKey())) {
                    baseRegister.setIsActivation((short) 1);
                    baseRegister.setClientName(clientName);
                    baseRegister.setRegistrationKey(registrationKey);
                    baseRegister.setAuthorizationTime(new Timestamp(System.currentTimeMillis()));
                    dao.merge(baseRegister);
                    ret = BaseConstsUtil.SUCCESS;
                } else {
                    // 已被其他识别码绑定
                    ret = BaseConstsUtil.OTHER_REGISTERED;
                }
            } else {
                // 写入授权
                baseRegister.setIsActivation((short) 1);
                baseRegister.setClientName(clientName);
                baseRegister.setRegistrationKey(registrationKey);
                baseRegister.setAuthorizationTime(new Timestamp(System.currentTimeMillis()));
                dao.merge(baseRegister);
                ret = BaseConstsUtil.SUCCESS;
            }
        } else {
            // 注册码错误
            ret = BaseConstsUtil.NOT_REGISTRATION;
        }
        return ret;
    }

    /**
     * True only when an app-type record with this code exists and is already activated; a record
     * that is not activated counts as absent.
     */
    @Override
    public Boolean isExistRegCode(String regCode) {
        BaseRegister baseRegister = dao.findUniqueByProperties(new String[] {"clientType", "registrationCode"}, new Object[] {BaseConstsUtil.APP, regCode});
        if (Validator.isNotNull(baseRegister)&&baseRegister.getIsActivation()==1) {
            return true;
        }
        return false;
    }

    /**
     * Registers or re-confirms a device for client type "2" and returns the encrypted reply with
     * the salt in front. Every failure is thrown as a ZKBusinessException whose message is a JSON
     * string with a ret code between 510 and 516. Example: a code that is not activated, sent with
     * an unused hardware key, is bound and answered. The same request sent later matches the
     * stored key and gets a fresh reply. A different machine sending that code gets 514.
     */
    @Override
    public String checkRegister(String jsonStr) {
        // 校验是否过期
        if(ResultCode.TRIALEXPIRED == LicenseUtil.getLicenseContext().supportModule(LicenseModule.OCR.getModule())){
            // Thrown only when the OCR module reports TRIALEXPIRED. The check runs before any
            // decryption or database access; every other result code lets the request through.
            throw new ZKBusinessException("{\"ret\":516,\"msg\":'" + PageUtil.i18n("${common_license_expired}") + "'}");
        }
        // 校验基础数据
        String decryptCiphertext = "";
        String msgStr = "";
        JSONObject jsonObj = JSONObject.fromObject(jsonStr);
        String ciphertext = jsonObj.getString("ciphertext");
        try {
            // The whole ciphertext, salt prefix included, is passed to decrypt, and any exception
            // there becomes ret 510.
            decryptCiphertext = JasyptUtil.decrypt(ciphertext);
        } catch (Exception e0) {
            throw new ZKBusinessException(
                    "{\"ret\":510,\"msg\":\'" + PageUtil.i18n("${base_decrypt_fail}") + "\'}");
        }
        // The decrypted text must be JSON that contains all four fields; json-lib's getString
        // throws on a missing key rather than returning null.
        JSONObject jsonObject = JSONObject.fromObject(decryptCiphertext);
        String registrationCode = jsonObject.getString("registrationCode");
        String cpuSerial = jsonObject.getString("cpuSerial");
        String mac = jsonObject.getString("mac");
        String hardDiskSN = jsonObject.getString("hardDiskSN");

        // The hardware key joins the three values with '*': for example, cpuSerial A1, mac 00-11
        // and hardDiskSN D9 give "A1*00-11*D9". It must match the stored key exactly for the
        // request to count as the same machine.
        String registrationKey = cpuSerial + "*" + mac + "*" + hardDiskSN;

        // 取分离盐
        String dynamicKey = StringUtils.left(ciphertext, 36);
        // Looked up by code and client type "2", which is the value loadClientType offers as
        // option 2.
        BaseRegister baseRegister = findUniqueByProperties(new String[]{"registrationCode","clientType"},
                new Object[]{registrationCode,"2"});
        if (Validator.isNull(baseRegister)) {
            throw new ZKBusinessException(
                    "{\"ret\":511,\"msg\":\'" + PageUtil.i18n("${base_no_registration}") + "\'}");
        } else {
            // The reply echoes the request's code and hardware values, plus the server's current
            // date.
            JSONObject sendJson = new JSONObject();
            sendJson.put("registrationCode", registrationCode);
            sendJson.put("cpuSerial",cpuSerial);
            sendJson.put("mac", mac);
            sendJson.put("hardDiskSN", hardDiskSN);
            sendJson.put("serverTime", DateUtils.getDate(new Date()));
            // An isActivation value other than 0 or 1 matches neither branch, and the method then
            // returns the empty msgStr.
            if (baseRegister.getIsActivation() == 0) {
                // 未注册
                //校验是否使用过
                BaseRegister register = findUniqueByProperties(new String[] {"registrationKey","clientType"},
                        new Object[] {registrationKey,"2"});
                // One hardware key may hold only one client-type "2" code, so a machine already
                // bound to another code is refused with 512 before anything is written.
                if (Validator.isNotNull(register)) {
                    throw new ZKBusinessException(
                            "{\"ret\":512,\"msg\":\'" + PageUtil.i18n("${base_key_exist}") + "\'}");
                }
                // 未绑定,分配注册码
                baseRegister.setIsActivation((short)1);
                baseRegister.setRegistrationCode(registrationCode);
                baseRegister.setRegistrationKey(registrationKey);
                Date currDate;
                // The authorization time is the current time as a string from DateUtils, parsed
                // back with the system short pattern. SimpleDateFormat.parse reads only the
                // leading text its pattern matches, so fields the pattern lacks are dropped. Text
                // that does not match throws ParseException, which is wrapped here.
                SimpleDateFormat df = new SimpleDateFormat(EnvironmentUtil.getSysShortDataFmt());
                try {
                    currDate = df.parse(DateUtils.getCurrentTime().toString());
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
                baseRegister.setAuthorizationTime(currDate);
                // The binding is merged before encryption, so an encryption failure (513) still
                // leaves the record bound.
                this.merge(baseRegister);
                // The reply is the first 36 characters of the incoming ciphertext followed by the
                // JSON encrypted with those characters as key. If the ciphertext is shorter than
                // 36 characters, StringUtils.left returns all of it.
                try {
                    // 使用本次密文携带的盐
                    msgStr = dynamicKey + JasyptUtil.encrypt(GsonUtil.toJson(sendJson), dynamicKey);
                } catch (Exception e0) {
                    throw new ZKBusinessException(
                            "{\"ret\":513,\"msg\":\'" + PageUtil.i18n("${base_encrypt_fail}") + "\'}");
                }
            } else if (baseRegister.getIsActivation() == 1) {
                // 已绑定或者绑定过
                if (registrationKey.equals(baseRegister.getRegistrationKey())) {
                    // 再次下发码
                    try {
                        // This is the same reply a first binding gives, but nothing is written, so
                        // the original authorization time is kept.
                        msgStr = dynamicKey + JasyptUtil.encrypt(GsonUtil.toJson(sendJson), dynamicKey);
                    } catch (Exception e0) {
                        throw new ZKBusinessException(
                                "{\"ret\":513,\"msg\":\'" + PageUtil.i18n("${base_encrypt_fail}") + "\'}");
                    }
                } else {
                    // A bound code presented with a different hardware key is refused with 514,
                    // and the record is left unchanged.
                    throw new ZKBusinessException(
                            "{\"ret\":514,\"msg\":\'" + PageUtil.i18n("${base_other_registered}") + "\'}");
                }
            }
        }
        return msgStr;
    }
    /**
     * 校验后台是否授权
     */
    @Override
    public String checkPermission(String jsonStr) {
        // 校验是否过期
        if(ResultCode.TRIALEXPIRED == LicenseUtil.getLicenseContext().supportModule(LicenseModule.OCR.getModule())){
            throw new ZKBusinessException("{\"ret\":516,\"msg\":'" + PageUtil.i18n("${common_license_expired}") + "'}");
        }
        // 校验基础数据
        String decryptCiphertext = "";
        // Follows checkRegister step for step but never binds: a code that is not activated is
        // always refused with 512, and only a code bound to the same hardware key gets a reply.
        String msgStr = "";
        JSONObject jsonObj = JSONObject.fromObject(jsonStr);
        String ciphertext = jsonObj.getString("ciphertext");
        try {
            decryptCiphertext = JasyptUtil.decrypt(ciphertext);
        } catch (Exception e0) {
            throw new ZKBusinessException(
                    "{\"ret\":510,\"msg\":\'" + PageUtil.i18n("${base_decrypt_fail}") + "\'}");
        }
        JSONObject jsonObject = JSONObject.fromObject(decryptCiphertext);
        // Unlike checkRegister, a decrypted payload without registrationCode is rejected with 511
        // instead of failing in getString; the other three fields are still required.
        if(jsonObject.has("registrationCode")){
            String registrationCode = jsonObject.getString("registrationCode");
            String cpuSerial = jsonObject.getString("cpuSerial");
            String mac = jsonObject.getString("mac");
            String hardDiskSN = jsonObject.getString("hardDiskSN");

            String registrationKey = cpuSerial + "*" + mac + "*" + hardDiskSN;

            // 取分离盐
            String dynamicKey = StringUtils.left(ciphertext, 36);
            BaseRegister baseRegister = findUniqueByProperties(new String[]{"registrationCode","clientType"},
                    new Object[]{registrationCode,"2"});
            if (Validator.isNull(baseRegister)) {
                throw new ZKBusinessException(
                        "{\"ret\":511,\"msg\":\'" + PageUtil.i18n("${base_noAuthorization}") + "\'}");
            } else {
                JSONObject sendJson = new JSONObject();
                sendJson.put("registrationCode", registrationCode);
                sendJson.put("cpuSerial",cpuSerial);
                sendJson.put("mac", mac);
                sendJson.put("hardDiskSN", hardDiskSN);
                sendJson.put("serverTime", DateUtils.getDate(new Date()));
                // Both outcomes throw 512 and differ only in their message: base_key_exist when
                // this machine is bound to another code, base_noAuthorization otherwise.
                if (baseRegister.getIsActivation() == 0) {
                    // 未注册
                    //校验是否使用过
                    BaseRegister register = findUniqueByProperties(new String[] {"registrationKey","clientType"},
                            new Object[] {registrationKey,"2"});
                    if (Validator.isNotNull(register)) {
                        throw new ZKBusinessException(
                                "{\"ret\":512,\"msg\":\'" + PageUtil.i18n("${base_key_exist}") + "\'}");
                    }else{
                        throw new ZKBusinessException(
                                "{\"ret\":512,\"msg\":\'" + PageUtil.i18n("${base_noAuthorization}") + "\'}");
                    }
                } else if (baseRegister.getIsActivation() == 1) {
                    // 已绑定或者绑定过
                    if (registrationKey.equals(baseRegister.getRegistrationKey())) {
                        // 再次下发码
                        try {
                            // Encrypted with the salt taken from this request, as in
                            // checkRegister.
                            msgStr = dynamicKey + JasyptUtil.encrypt(GsonUtil.toJson(sendJson), dynamicKey);
                        } catch (Exception e0) {
                            throw new ZKBusinessException(
                                    "{\"ret\":513,\"msg\":\'" + PageUtil.i18n("${base_encrypt_fail}") + "\'}");
                        }
                    } else {
                        throw new ZKBusinessException(
                                "{\"ret\":514,\"msg\":\'" + PageUtil.i18n("${base_other_registered}") + "\'}");
                    }
                }
            }
        }else{
            throw new ZKBusinessException("{\"ret\":511,\"msg\":\'" + PageUtil.i18n("${base_noAuthorization}") + "\'}");
        }
        return msgStr;
    }
    /**
     * 校验后台是否已经授权
     */
    @Override
    public String checkIDRegister(String jsonStr) {
        // Serves readers whose key is MAC*code, with the client type taken from the request. Type
        // "2" binds a code that is not activated, and type "1" only checks. The result is "0"
        // after a new binding and "1" when a listed MAC matches the stored key. Failures are
        // thrown as JSON that also carries isPermission "0".
        String msgStr ="";
        JSONObject jsonObject = JSONObject.fromObject(jsonStr);
        String registrationCode = jsonObject.getString("registrationCode");  //注册码
        String clientType = jsonObject.getString("clientType");    //设备类型
        String registrationKey = null;      // 识别码（mac + "*" + 注册码）
        if(StringUtils.isNotBlank(jsonObject.getString("mac"))){
            // Only the first of the comma-separated MACs forms the key for binding: mac "AA,BB"
            // with code R1 gives "AA*R1". When mac is blank, the key stays null.
            registrationKey = jsonObject.getString("mac").split(",")[0] + "*" + registrationCode;
        }
        String type = jsonObject.getString("type");         // 1：校验，  2：申请授权
        BaseRegister baseRegister = findUniqueByProperties(new String[]{"registrationCode","clientType"},
                new Object[]{registrationCode,clientType});   //是否为正常的注册码
        if (Validator.isNull(baseRegister)) {   //无注册码
            throw new ZKBusinessException(
                    "{\"ret\":511,\"msg\":\"" + PageUtil.i18n("${base_no_registration}") + "\",\"isPermission\":\"0\"}");
        } else {
            if(baseRegister.getIsActivation() == 0){//未注册
                BaseRegister register = findUniqueByProperties(new String[] {"registrationKey","clientType"},
                        new Object[] {registrationKey,clientType});
                if (Validator.isNotNull(register)) {
                    throw new ZKBusinessException(
                            "{\"ret\":512,\"msg\":\"" + PageUtil.i18n("${base_key_exist}") + "\",\"isPermission\":\"0\"}");
                }else if("2".equals(type)){
                    // 未绑定,分配注册码
                    baseRegister.setIsActivation((short)1);
                    baseRegister.setRegistrationCode(registrationCode);
                    baseRegister.setRegistrationKey(registrationKey);
                    Date currDate;
                    SimpleDateFormat df = new SimpleDateFormat(EnvironmentUtil.getSysShortDataFmt());
                    try {
                        currDate = df.parse(DateUtils.getCurrentTime().toString());
                    } catch (ParseException e) {
                        throw new RuntimeException(e);
                    }
                    baseRegister.setAuthorizationTime(currDate);
                    this.merge(baseRegister);
                    // "0" marks a binding made by this call.
                    msgStr = "0";
                }else if("1".equals(type)){
                    // A check on an unbound code fails with 512. A type other than "1" or "2"
                    // returns the empty string without binding.
                    throw new ZKBusinessException(
                            "{\"ret\":512,\"msg\":\"" + PageUtil.i18n("${base_noAuthorization}") + "\",\"isPermission\":\"0\"}");
                }
            }else if(baseRegister.getIsActivation() == 1){ //已注册
                // isRegistered starts true and is cleared only when some MAC in the list matches
                // the stored key; for example, "BB" from "AA,BB" gives "BB*R1". A device may
                // therefore report several adapters in any order. No match, or a blank mac, ends
                // in 514.
                boolean isRegistered = true ;
                if(StringUtils.isNotBlank(jsonObject.getString("mac"))){
                    String[] macDatas = jsonObject.getString("mac").split(",");
                    for(String macData :macDatas){
                        registrationKey = macData +"*"+registrationCode;
                        if (registrationKey.equals(baseRegister.getRegistrationKey())) {
                            try {
                                // "1" marks an existing binding that has been confirmed.
                                msgStr = "1";
                                isRegistered = false;
                                break;
                            } catch (Exception e0) {
                                throw new ZKBusinessException(
                                        "{\"ret\":513,\"msg\":\"" + PageUtil.i18n("${base_encrypt_fail}") + "\",\"isPermission\":\"0\"}");
                            }
                        }
                    }
                }
                if (isRegistered) {
                    throw new ZKBusinessException(
                            "{\"ret\":514,\"msg\":\"" + PageUtil.i18n("${base_other_registered}") + "\",\"isPermission\":\"0\"}");
                }
            }
        }
        return msgStr;
    }

    @Override
    public int getRegisterEnableCount(String clientType) {
        // Counts every record of the client type, whether activated or not.
        return dao.countByProperties(new String[]{"clientType"}, new Object[]{clientType});
    }

    @Override
    public int getRegisterIsActivateCount(String clientType) {
        // Counts only records of the type with isActivation 1. The short cast matches the value
        // stored by the binding methods in this class.
        return dao.countByProperties(new String[]{"clientType","isActivation"}, new Object[]{clientType, (short)1});
    }

    /**
     * 加载有配置权限的客户端类型
     */
    @Override
    public StringBuffer loadClientType() {
        // Builds HTML option tags in a fixed order, with values 1 to 8, each present only when the
        // license covers it. App needs a control count above zero, and each of the others needs
        // module info from LicenseCheckUtil. Labels come from i18n keys, and an empty buffer means
        // no type is licensed.
        StringBuffer options = new StringBuffer();
        if (LicenseUtil.getLicenseContext().getControlCount("app") > 0) {
            options.append("<option value='1'>"+ PageUtil.i18n("${base_app_register}")+"</option>");
        }
        if(Validator.isNotNull(LicenseCheckUtil.getModuleInfo(LicenseModule.OCR))){ // 个人证照识别
            options.append("<option value='2'>"+ PageUtil.i18n("${base_ocr_pers}")+"</option>");
        }
        if(Validator.isNotNull(LicenseCheckUtil.getModuleInfo(LicenseModule.VISOCR))){ // 车辆证照识别
            options.append("<option value='3'>"+ PageUtil.i18n("${base_ocr_vis}")+"</option>");
        }
        if(Validator.isNotNull(LicenseCheckUtil.getModuleInfo(LicenseModule.HOTELOCR))){ // 酒店旅客登记信息采集
            options.append("<option value='4'>"+ PageUtil.i18n("${base_ocr_hotel}")+"</option>");
        }
        if(Validator.isNotNull(LicenseCheckUtil.getModuleInfo(LicenseModule.PERSIDREADER))){ // 个人证件阅读器
            options.append("<option value='5'>"+PageUtil.i18n("${base_IDReader_pers}")+"</option>");
        }
        if(Validator.isNotNull(LicenseCheckUtil.getModuleInfo(LicenseModule.VISIDREADER))){ // 车辆证件阅读器
            options.append("<option value='6'>"+PageUtil.i18n("${base_IDReader_vis}")+"</option>");
        }
        if(Validator.isNotNull(LicenseCheckUtil.getModuleInfo(LicenseModule.HOTELIDREADER))){ // 酒店旅客信息登记证件阅读器
            options.append("<option value='7'>"+PageUtil.i18n("${base_IDReader_hotel}")+"</option>");
        }
        if(Validator.isNotNull(LicenseCheckUtil.getModuleInfo(LicenseModule.PRINTCARD))){ // 读证打证一体化证件阅读器
            options.append("<option value='8'>"+PageUtil.i18n("${base_cardPrint_pers}")+"</option>");
        }
        return options;
    }
}
