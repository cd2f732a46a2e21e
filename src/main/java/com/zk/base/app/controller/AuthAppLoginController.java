/*
 * POST endpoints under /v1 serve a mobile client, and each returns a JSON string whose "ret" key
 * is "OK" on success and a localized message otherwise. Login checks the registration code, the
 * password and the license state, then builds a token. The plain token is username_regCode_millis;
 * it is AES-encrypted and stored in Redis under "app_<username>_<regCode>", and loginOut later
 * removes that key. Menus come from getMenus, which first seeds the menu table from
 * conf/menus.json and then filters it by module license and, for ordinary users, by role
 * permissions. Other endpoints read or edit a user, return dictionary entries or return
 * configuration values.
 */
package com.zk.base.app.controller;

import com.mangofactory.swagger.annotations.ApiIgnore;
import com.zk.auth.biz.IAuthRoleBiz;
import com.zk.auth.biz.IAuthRolePermissionBiz;
import com.zk.auth.biz.IAuthUserBiz;
import com.zk.auth.entity.AuthGroup;
import com.zk.auth.entity.AuthRole;
import com.zk.auth.entity.AuthRolePermission;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthOperateUtil;
import com.zk.base.app.bean.AuthAppMessage;
import com.zk.base.app.biz.IAuthAppMenusBiz;
import com.zk.base.app.biz.IAuthAppMenusChildrenBiz;
import com.zk.base.app.entity.AppMenus;
import com.zk.base.app.entity.AppMenusChildren;
import com.zk.base.biz.IBaseDictionaryBiz;
import com.zk.base.biz.IBaseRegisterBiz;
import com.zk.base.entity.BaseArea;
import com.zk.base.entity.BaseDictionary;
import com.zk.base.util.BaseConstsUtil;
import com.zk.common.dao.IBaseDao;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.guard.LicenseCheckUtil;
import com.zk.common.guard.LicenseUtil;
import com.zk.common.guard.auth.IModuleAuth;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.DictionaryMemoryUtils;
import com.zk.common.util.EncrypAESUtil;
import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.GsonUtil;
import com.zk.common.util.MD5;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.Redis;
import com.zk.common.util.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.CycleDetectionStrategy;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/v1")
@ApiIgnore
public class AuthAppLoginController {
    @Autowired
    private IAuthUserBiz authUserBiz;

    @Autowired
    private IAuthAppMenusBiz authAppMenusBiz;

    @Autowired
    private IAuthAppMenusChildrenBiz authAppMenusChildrenBiz;

    @Autowired
    private IAuthRolePermissionBiz authRolePermissionBiz;

    @Autowired
    private IAuthRoleBiz authRoleBiz;

    @Autowired
    private IBaseDictionaryBiz baseDictionaryBiz;

    @Autowired
    private IBaseDao basedao;

    @Autowired
    private IBaseRegisterBiz baseRegisterBiz;

    /**
     * Obtained once from the Redis singleton rather than injected; login writes token keys here
     * and loginOut deletes them.
     */
    private Redis redis = Redis.getInstance();

    /**
     * Optional injection, so the field stays null when no IModuleAuth beans exist; it is handed to
     * the license over-limit check.
     */
    @Autowired(required = false)
    private IModuleAuth[] moduleAuths;

    /**
     * A null message leaves username, password and regCode as empty strings, so the lookups below
     * run with "".
     */
    @RequestMapping(value = "/login", method = RequestMethod.POST)
    @ResponseBody
    public String login(@RequestBody AuthAppMessage message) {
        String ret = "OK";
        String username = "";
        String password = "";
        String regCode = "";
        if (message != null) {
            username = message.getUsername();
            password = message.getPassword();
            regCode = message.getRegCode();
        }
        // Decided before authentication: a username that matches a PersPerson pin logs in as
        // "PERS", and any other username as "NORMAL".
        String loginType = getLoginType(username);
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // An unknown regCode only sets the error text; the login call below still runs, and
            // any message set after this one replaces it.
            Boolean flag = baseRegisterBiz.isExistRegCode(regCode);
            if (!flag) {
                ret = PageUtil.i18n("${app_token_error_info2}");
            }
            // The password is MD5-hashed before authUserBiz.login compares it; a null or empty
            // password is passed on unchanged.
            if (password != null && !"".equals(password)) {
                password = MD5.entype(password);
            }

            if ("NORMAL".equals(loginType)) {
                authUserBiz.login(username, password, "NORMAL", true, true);
            } else {
                authUserBiz.login(username, password, "PERS", true, true);
            }

        } catch (ZKBusinessException e) {
            // A ZKBusinessException message is treated as an i18n key and replaces whatever ret
            // held.
            ret = PageUtil.i18n(e.getMessage());
        }

        //判断是不是非法授权
        if (!LicenseUtil.getLicenseContext().getCanLogin() && !LicenseUtil.getLicenseContext().maxLicenseAvailable() && LicenseUtil.getLicenseContext().getMaxLicenseDate() > 0) {
            // Each license check below overwrites ret, so when several fail, the one written last
            // decides the message the client sees.
            ret = PageUtil.i18n("${docking_app_licenseOver}");
        }
        if (!LicenseUtil.getLicenseContext().getCanLogin()) {
            ret = PageUtil.i18n("${docking_app_licenseTrialOver}");
        }
        // Check License hack
        String hack = (String) ApplicationContextUtil.getApplication().getAttribute("LICENSE_HACK");
        // The application attribute counts as set only when it equals "true", case ignored; if it
        // is absent, defaultString turns it into "" and it does not match.
        if (StringUtils.defaultString(hack).equalsIgnoreCase("true")) {
            ret = PageUtil.i18n("${auth_license_hackDetected}");
        }
        // Check License Over Limit
        LicenseUtil.checkLicenseOverLimit(moduleAuths);
        // checkLicenseOverLimit runs with moduleAuths, which may be null, before the
        // LICENSE_OVER_LIMIT attribute is read.
        String overLimit = (String) ApplicationContextUtil.getApplication().getAttribute("LICENSE_OVER_LIMIT");
        if (StringUtils.defaultString(overLimit).equalsIgnoreCase("true")) {
            ret = PageUtil.i18n("${auth_license_overLimitDetected}");
        }
        // The result concerns only the APP module; only EXPIRED and TRIALEXPIRED change ret here.
        LicenseCheckUtil.ResultCode resultCodeStr = LicenseUtil.getLicenseContext().supportModule(LicenseCheckUtil.LicenseModule.APP.getModule());
        if (LicenseCheckUtil.ResultCode.EXPIRED.equals(resultCodeStr)) {
            ret = PageUtil.i18n("${common_license_expired}");
        }
        if (LicenseCheckUtil.ResultCode.TRIALEXPIRED.equals(resultCodeStr)) {
            ret = PageUtil.i18n("${common_license_trialExpired}");
        }

        map.put("ret", ret);

        // Token, menus and user data are added only if no check above replaced the literal "OK".
        if ("OK".equals(ret)) {
            // The current time in milliseconds makes each token distinct, e.g. user u1 with
            // regCode R1 gives the plain token "u1_R1_1234".
            String uuid = String.valueOf(System.currentTimeMillis());
            String token = username + "_" + regCode + "_" + uuid;
            // One key per username and regCode pair, e.g. "app_u1_R1", so a new login replaces the
            // token stored by the previous one.
            redis.set("app_" + username + "_" + regCode, EncrypAESUtil.encrytToString(token));
            map.put("menus", getMenus(message, loginType));
            PropertiesUtil.getValue("socketio.url");
            String socketioport = PropertiesUtil.getValue("socketio.port");
            map.put("socketioport", socketioport);
            if ("NORMAL".equals(loginType)) {
                Map<String, Object> userMap = new HashMap<String, Object>();
                AuthUser authUser = authUserBiz.findUniqueBy("username", username);
                if (authUser != null) {
                    // The superuser flag is sent as the string "true" or "false", not as a JSON
                    // boolean.
                    if (authUser.getIsSuperuser()) {
                        userMap.put("issuperuser", "true");
                    } else {
                        userMap.put("issuperuser", "false");
                    }
                    userMap.put("name", authUser.getName());
                    // NORMAL users get empty dept, pin and photopath, so both login types return
                    // the same user keys.
                    userMap.put("dept", "");
                    userMap.put("pin", "");
                    userMap.put("photopath", "");
                    // The client receives the encrypted form of the same plain token whose
                    // encryption was stored in Redis.
                    userMap.put("token", EncrypAESUtil.encrytToString(token));
                    userMap.put("loginType", loginType);
                    String areaNames = "";
                    // Area names are joined with commas and the trailing comma is cut, e.g. areas
                    // A and B give "A,B"; an empty set gives "".
                    for (BaseArea baseArea : authUser.getAreaSet()) {
                        areaNames += baseArea.getName() + ",";
                    }
                    if (areaNames.endsWith(",")) {
                        areaNames = areaNames.substring(0, areaNames.length() - 1);
                    }
                    userMap.put("areaNames", areaNames);
                    userMap.put("socketioport", socketioport);
                }
                // When no AuthUser has this username, "user" is an empty map.
                map.put("user", userMap);
            } else if ("PERS".equals(loginType)) {
                List<Object> apppersons = null;
                String sqlapppersons = "";
                try {
                    // quotes are doubled so the pin stays inside the HQL string literal
                    sqlapppersons = "select e.name as name,e.pin as pin,e.photoPath as photoPath,e.dept.name as dept from PersPerson e where e.pin = '" + StringUtils.replace(username, "'", "''") + "'";
                    apppersons = (List<Object>) basedao.executeHQL(sqlapppersons);
                    Map<String, Object> userMap = new HashMap<String, Object>();
                    if (apppersons != null) {
                        // The columns come back in select order (name, pin, photoPath, dept name),
                        // and only the first row is read.
                        Object[] objectArray = (Object[]) apppersons.get(0);
                        userMap.put("name", objectArray[0]);
                        userMap.put("pin", objectArray[1]);
                        userMap.put("photopath", objectArray[2]);
                        userMap.put("dept", objectArray[3]);
                        userMap.put("token", EncrypAESUtil.encrytToString(token));
                        userMap.put("loginType", loginType);
                        userMap.put("socketioport", socketioport);
                        userMap.put("issuperuser", "false");
                    }
                    map.put("user", userMap);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure here replaces ret, but the menus already added stay in the map
                    // and the Redis key stays set.
                    map.put("ret", PageUtil.i18n("${common_exception}"));
                }

            }
        }
        JsonConfig jsonConfig = new JsonConfig();
        // LENIENT makes json-lib emit an empty object or array where it meets a reference cycle
        // instead of throwing; children saved by initMenus point back to their parent menu.
        jsonConfig.setCycleDetectionStrategy(CycleDetectionStrategy.LENIENT);
        JSONObject json = JSONObject.fromObject(map, jsonConfig);
        return json.toString();
    }

    //获取当前登录用户类型
    public String getLoginType(String username) {
        // NORMAL is the default, used when the query finds no row or throws.
        String loginType = "NORMAL";
        List<Object> apppersons = null;
        String sqlapppersons = "";
        try {
            // quotes are doubled so the pin stays inside the HQL string literal
            sqlapppersons = "from PersPerson e where e.pin = '" + StringUtils.replace(username, "'", "''") + "'";
            apppersons = (List<Object>) basedao.executeHQL(sqlapppersons);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (apppersons != null && apppersons.size() > 0) {
            loginType = "PERS";
        }
        return loginType;
    }

    @RequestMapping(value = "/testConnect", method = RequestMethod.POST)
    @ResponseBody
    public String testConnect(@RequestBody JSONObject jsonObject) {
        // The request body is ignored; the endpoint only confirms that the server answers.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ret", "OK");
        JSONObject json = JSONObject.fromObject(map);
        return json.toString();
    }

    @RequestMapping(value = "/appBinding", method = RequestMethod.POST)
    @ResponseBody
    public String appBinding(@RequestBody JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<String, Object>();
        // A missing or empty uuid stops the call with ret "500" before any binding is attempted.
        if (jsonObject.get("uuid") == null || "".equals(jsonObject.get("uuid"))) {
            map.put("ret", "500");
            map.put("message", "uuid is null");
            JSONObject json = JSONObject.fromObject(map);
            return json.toString();
        }
        // Any code other than the two registration constants counts as success.
        int ret = baseRegisterBiz.appBinding((String) jsonObject.get("barcode"), (String) jsonObject.get("uuid"), (String) jsonObject.get("username"));
        if (ret == BaseConstsUtil.NOT_REGISTRATION) {
            map.put("ret", PageUtil.i18n("${base_no_registration}"));
        } else if (ret == BaseConstsUtil.OTHER_REGISTERED) {
            map.put("ret", PageUtil.i18n("${base_other_registered}"));
        } else {
            map.put("ret", "OK");
        }
        JSONObject json = JSONObject.fromObject(map);
        return json.toString();
    }

    @RequestMapping(value = "/queryMenus", method = RequestMethod.POST)
    @ResponseBody
    public String queryMenus(@RequestBody AuthAppMessage message) {
        // The login type is worked out again from the username on each call, as in login.
        String username = message.getUsername();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ret", "OK");
        map.put("menus", getMenus(message, getLoginType(username)));
        JsonConfig jsonConfig = new JsonConfig();
        jsonConfig.setCycleDetectionStrategy(CycleDetectionStrategy.LENIENT);
        JSONObject json = JSONObject.fromObject(map, jsonConfig);
        return json.toString();
    }

    public List<AppMenus> getMenus(AuthAppMessage message, String loginType) {
        String username = message.getUsername();
        String code = message.getCode();

        // The menu table must be seeded before it is queried; initMenus returns at once when rows
        // already exist.
        initMenus();
        // May be null, e.g. for a PERS login or an unknown username; the permission branch then
        // returns an empty list.
        AuthUser authUser = authUserBiz.findUniqueBy("username", username);

        List<AppMenus> appMenusList = new ArrayList<AppMenus>();
        // 大菜单列表
        if ("NORMAL".equals(loginType) || !"PERS".equals(loginType)) {
            // 角色权限列表
            List<AuthRolePermission> authRolePermissionList = new ArrayList<AuthRolePermission>();
            // The condition above holds for every loginType other than "PERS".
            if (authUser != null) {
                // 分组列表
                Set<AuthGroup> authGroupSet = authUser.getAuthGroupSet();
                // 获取指定角色的所有权限
                for (Iterator<AuthGroup> iterator = authGroupSet.iterator(); iterator.hasNext(); ) {
                    // Permissions from all roles of all the user's groups are gathered into one
                    // list, and duplicates are kept.
                    AuthGroup authGroup = iterator.next();
                    for (Iterator iterator1 = authGroup.getAuthRoleSet().iterator(); iterator1.hasNext(); ) {
                        AuthRole authRole = (AuthRole) iterator1.next();
                        authRolePermissionList.addAll(authRole.getAuthRolePermissionList());
                    }
                }
                List<AppMenus> appMenusList1 = new ArrayList<AppMenus>();
                // 所有大菜单
                if (code == null || "".equals(code)) {
                    // With no code, the result is every menu except "att", minus each menu whose
                    // module is unlicensed or not present in the system.
                    AppMenus appMenus = this.authAppMenusBiz.findUniqueBy("code", "att");
                    appMenusList1 = this.authAppMenusBiz.getAll();
                    // remove(Object) matches by AppMenus.equals; the loop below walks a fresh
                    // getAll() result rather than appMenusList1, so removing entries never alters
                    // the list being iterated.
                    appMenusList1.remove(appMenus);
                    for (AppMenus appMenus1 : this.authAppMenusBiz.getAll()) {
                        if (!LicenseUtil.getLicenseContext().isModuleLicensed(appMenus1.getCode()) || !AuthOperateUtil.isExistInSystemModule(appMenus1.getCode())) {
                            appMenusList1.remove(appMenus1);
                        }
                    }
                } else if (code != null && !"".equals(code) && LicenseUtil.getLicenseContext().isModuleLicensed(code) && AuthOperateUtil.isExistInSystemModule(code)) {
                    // A specific code is served only when its module is licensed and present;
                    // otherwise the list stays empty and no menus are returned.
                    AppMenus appMenus = this.authAppMenusBiz.findUniqueBy("code", code);
                    appMenusList1.add(appMenus);
                }
                if (appMenusList1.size() > 0 && appMenusList1 != null) {
                    // Superusers get the stored menu entities unchanged, with all their children.
                    if (authUser.getIsSuperuser()) {
                        // 超级用户返回所有数据
                        appMenusList = appMenusList1;
                    } else {
                        for (AppMenus appMenus1 : appMenusList1) {
                            // Ordinary users get copies that carry only code, name and the
                            // children their permissions allow.
                            AppMenus appMenus = new AppMenus();
                            appMenus.setCode(appMenus1.getCode());
                            appMenus.setName(appMenus1.getName());
                            List<AppMenusChildren> children = new ArrayList<AppMenusChildren>();
                            for (AppMenusChildren appMenusChildren : appMenus1.getChildren()) {
                                for (AuthRolePermission authRolePermission : authRolePermissionList) {
                                    String actions = authRolePermission.getActions();
                                    // A permission matches a child only when its actions split
                                    // into exactly two parts on ":" and the second part, with
                                    // every "APP" removed, equals the child's name, e.g.
                                    // "x:APPfoo" matches a child named "foo".
                                    String[] actionArray = actions.split(":");
                                    if (actionArray.length == 2 && appMenusChildren.getName().equals(actionArray[1].replace("APP", ""))) {
                                        AppMenusChildren appMenusChildren1 = new AppMenusChildren();
                                        appMenusChildren1.setColor(appMenusChildren.getColor());
                                        appMenusChildren1.setIcon(appMenusChildren.getIcon());
                                        appMenusChildren1.setName(appMenusChildren.getName());
                                        appMenusChildren1.setText(appMenusChildren.getText());
                                        // Several permissions can match one child; contains
                                        // compares with AppMenusChildren.equals, so copies are
                                        // dropped as duplicates only as far as that method treats
                                        // them as equal.
                                        if (!children.contains(appMenusChildren1)) {
                                            children.add(appMenusChildren1);
                                        }
                                    }
                                }
                            }
                            // A menu with no permitted children is left out.
                            if (children.size() > 0) {
                                appMenus.setChildren(children);
                                appMenusList.add(appMenus);
                            }
                        }
                    }
                }
            }
        } else {
            List<AppMenus> appMenusList2 = new ArrayList<AppMenus>();
            // PERS users can see only the "att" menu, and only when that module is licensed and
            // present; otherwise the list is empty.
            if (LicenseUtil.getLicenseContext().isModuleLicensed("att") && AuthOperateUtil.isExistInSystemModule("att")) {
                AppMenus appMenus = this.authAppMenusBiz.findUniqueBy("code", "att");
                appMenusList2.add(appMenus);
                appMenusList = appMenusList2;
            }
        }
        return appMenusList;
    }

    /**
     * 初始化APP菜单
     */
    public void initMenus() {
        // Seeding runs only while the table is empty, so once rows exist the JSON file is never
        // read again.
        List<AppMenus> appMenusList = this.authAppMenusBiz.getAll();
        if (appMenusList.size() > 0) {
            return;
        }
        InputStream ins = ResourceUtil.loadResourcesOneAsInputStream("conf/menus.json");
        String content = "";
        List<AppMenus> appMenus = new ArrayList<AppMenus>();
        try {
            content = IOUtils.toString(ins, "UTF-8");
            // The whole JSON text passes through PageUtil.i18n before parsing, the same call used
            // on ${...} keys elsewhere; an IOException leaves the list empty, nothing is saved and
            // the next call tries again.
            appMenus = GsonUtil.fromJsonToList(PageUtil.i18n(content), AppMenus.class);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(ins);
        }
        for (AppMenus appMenus1 : appMenus) {
            for (AppMenusChildren appMenusChildren11 : appMenus1.getChildren()) {
                // Each child gets its parent set before the save, so the stored children link to
                // their menu.
                appMenusChildren11.setAppMenus(appMenus1);
            }
            this.authAppMenusBiz.save(appMenus1);
            this.authAppMenusBiz.flush();
        }
    }

    @RequestMapping(value = "/getCurrentlanguage", method = RequestMethod.POST)
    @ResponseBody
    public String getCurrentlanguage(@RequestBody AuthAppMessage message) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The request body is not read; only the install language is returned.
        String currentlanguage = EnvironmentUtil.getInstallLanguage();
        map.put("ret", "OK");
        map.put("currentlanguage", currentlanguage);
        JSONObject json = JSONObject.fromObject(map);
        return json.toString();
    }

    @RequestMapping(value = "/getCurrentVersion", method = RequestMethod.POST)
    @ResponseBody
    public String getCurrentVersion() {
        String currentVersion = PropertiesUtil.getValue("system.version");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ret", "OK");
        map.put("currentVersion", currentVersion);
        JSONObject json = JSONObject.fromObject(map);
        return json.toString();
    }


    @RequestMapping(value = "/getDictionary", method = RequestMethod.POST)
    @ResponseBody
    public String getDictionary(@RequestBody JSONObject jsonObject) {
        DictionaryMemoryUtils dictionary = DictionaryMemoryUtils.getInstance();
        // The same "type" string is used as the dictionary nickname here and as the BaseDictionary
        // code below.
        Map<String, String> typeMap = dictionary.getMapByNickName((String) jsonObject.get("type"));
        Map<String, Object> map = new HashMap<String, Object>();
        // When no map exists for the type, the response has ret "OK" and no "data" key.
        if (typeMap != null) {
            // 内容迭代
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map.Entry<String, String> entry : typeMap.entrySet()) {
                String key = entry.getKey().toString();
                String text = entry.getValue().toString();
                Map<String, Object> map1 = new HashMap<String, Object>();
                map1.put("key", key);
                // Each entry becomes a {key, value} object, and its value is run through i18n.
                map1.put("value", PageUtil.i18n(text));
                list.add(map1);
            }
            Map<String, Object> map2 = new HashMap<String, Object>();
            map2.put("type", jsonObject.get("type").toString());

            BaseDictionary baseDictionary = baseDictionaryBiz.findUniqueBy("code", jsonObject.get("type").toString());
            map2.put("text", PageUtil.i18n(baseDictionary.getName()));
            map2.put("items", list);

            map.put("data", map2);
        }
        map.put("ret", "OK");
        JSONObject json = JSONObject.fromObject(map);
        return json.toString();
    }

    @RequestMapping(value = "/editAppUser", method = RequestMethod.POST)
    @ResponseBody
    public String editAppUser(@RequestBody JSONObject jsonObject) {
        AuthUser authUser = authUserBiz.findUniqueBy("username", (String) jsonObject.get("username"));
        if (authUser != null) {
            // Name and email are overwritten with whatever the body holds, null included when
            // those keys are absent.
            authUser.setName((String) jsonObject.get("name"));
            // The password changes only when a non-empty value is sent, and it is stored
            // MD5-hashed, as login expects.
            if (((String) jsonObject.get("password") != null) && !"".equals((String) jsonObject.get("password"))) {
                authUser.setLoginPwd(MD5.entype((String) jsonObject.get("password")));
            }
            authUser.setEmail((String) jsonObject.get("email"));

            authUserBiz.merge(authUser);
        }
        Map<String, Object> map = new HashMap<String, Object>();
        // The response is "OK" even when no user matches the username.
        map.put("ret", "OK");
        JSONObject json = JSONObject.fromObject(map);
        return json.toString();
    }

    @RequestMapping(value = "/getAppUser", method = RequestMethod.POST)
    @ResponseBody
    public String getAppUser(@RequestBody JSONObject jsonObject) {
        AuthUser authUser = authUserBiz.findUniqueBy("username", (String) jsonObject.get("username"));
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ret", "OK");
        Map<String, Object> map1 = new HashMap<String, Object>();
        // An unknown username yields an empty "data" object.
        if (authUser != null) {
            map1.put("username", authUser.getUsername());
            map1.put("name", authUser.getName());
            map1.put("email", authUser.getEmail());
        }
        map.put("data", map1);
        JSONObject json = JSONObject.fromObject(map);
        return json.toString();
    }

    @RequestMapping(value = "/getSocketIoURL", method = RequestMethod.POST)
    @ResponseBody
    public String getSocketIoURL() {
        String url = PropertiesUtil.getValue("socketio.url");
        String port = PropertiesUtil.getValue("socketio.port");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ret", "OK");
        map.put("url", url);
        map.put("port", port);
        JSONObject json = JSONObject.fromObject(map);
        return json.toString();
    }

    @RequestMapping(value = "/loginOut", method = RequestMethod.POST)
    @ResponseBody
    public String loginOut(@RequestBody JSONObject jsonObject) {
        String token = EncrypAESUtil.decryptToString((String) jsonObject.get("token"));
        // token: username_regCode_time, the username may hold "_" itself
        String userAndRegCode = StringUtils.substringBeforeLast(token, "_");
        String username = StringUtils.substringBeforeLast(userAndRegCode, "_");
        String regCode = StringUtils.substringAfterLast(userAndRegCode, "_");
        redis.del(new String[]{"app_" + username + "_" + regCode});
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ret", "OK");
        JSONObject json = JSONObject.fromObject(map);
        return json.toString();
    }

    @RequestMapping(value = "/getValueByKey", method = RequestMethod.POST)
    @ResponseBody
    public String getValueByKey(@RequestBody JSONObject jsonObject) {
        JSONArray keys = (JSONArray) jsonObject.get("keys");
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> map1 = new HashMap<String, Object>();
        if (!"".equals(keys) && keys != null) {
            for (int i = 0; i < keys.size(); i++) {
                // Each key is looked up in the properties first; an empty or null value falls back
                // to the servlet application attribute of the same name.
                String value = PropertiesUtil.getValue(keys.getString(i));
                if ("".equals(value) || value == null) {
                    value = (String) ApplicationContextUtil.getApplication().getAttribute(keys.getString(i));
                }
                map1.put(keys.getString(i), value);
            }
        }
        // "no value" appears only when no keys were processed; a key found nowhere is still added
        // with a null value, so ret is then "OK".
        if (map1.isEmpty()) {
            map.put("ret", "no value");
        } else {
            map.put("ret", "OK");
            map.put("data", map1);
        }
        JSONObject json = JSONObject.fromObject(map);
        return json.toString();
    }
}
