/*
 * Serves the screens for register records, where each record is a registration code tied to a
 * client type, and adds license checks to the create, list and delete operations it inherits from
 * CrudAction. Most handlers read request parameters and turn the client-type codes "2" to "8" into
 * license modules through matching if-else chains. They then ask LicenseUtil or LicenseCheckUtil
 * for a result code and write the answer back with writerRetResult or printWriter. The inherited
 * fields retStr, msgStr, entity, pager and biz carry state between the base class and these
 * handlers. The OCR driver link is stored under the key module + ".ocrDriveVerson": setOcrDriver
 * writes it and getLicenseMsg reads it.
 */
package com.zk.base.web;

import com.google.gson.Gson;
import com.zk.auth.util.AuthPermUtil;
import com.zk.base.biz.IBaseRegisterBiz;
import com.zk.base.entity.BaseRegister;
import com.zk.base.util.BaseCertTypeUtil;
import com.zk.base.util.BaseConstsUtil;
import com.zk.base.util.BaseRegisterClientUtil;
import com.zk.base.util.BaseTempConstUtil;
import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.guard.LicenseCheckUtil;
import com.zk.common.guard.LicenseCheckUtil.LicenseModule;
import com.zk.common.guard.LicenseCheckUtil.ResultCode;
import com.zk.common.guard.LicenseUtil;
import com.zk.common.guard.license.bean.ModuleBean;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.Validator;
import com.zk.common.web.CrudAction;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope gives each container lookup its own instance, so mutable fields such as
 * baseRegister and the inherited entity, retStr and msgStr are not shared between lookups.
 */
@Controller
@Scope("prototype")
public class BaseRegisterAction extends CrudAction<BaseRegister, IBaseRegisterBiz>
{
	private static final Logger logger = Logger.getLogger(BaseRegisterAction.class);

	/**
	 * Starts as an empty record, so getAll always hands the base listing a non-null entity, even
	 * when nothing is set through setBaseRegister.
	 */
	private BaseRegister baseRegister = new BaseRegister();

	/**
	 * Lists records newest first by createTime; entity must be set from baseRegister before
	 * super.getAll runs, because the inherited listing works from entity.
	 */
	public String getAll()
	{
		pager.setOrderBy("createTime");
		pager.setOrderType("desc");
		entity = baseRegister;
		return super.getAll();
	}

	/**
	 * Column renderer that ignores value and reflects only the OCR module's license state. It
	 * shows icon-no just for TRIALEXPIRED, and every other result, including EXPIRED or UNAUTH,
	 * shows icon-yes. The (rootPath) token is left in the markup as is.
	 */
	public String isActivation(Object value, HttpServletRequest request)
	{
		String delHtml = "";
		if (LicenseCheckUtil.ResultCode.TRIALEXPIRED == LicenseUtil.getLicenseContext().supportModule(LicenseModule.OCR.getModule()))
		{
			delHtml = "<img src=\"(rootPath)/public/images/ico/icon-no.gif\"/>";
		}
		else
		{
			delHtml = "<img src=\"(rootPath)/public/images/ico/icon-yes.gif\"/>";
		}
		return delHtml;
	}

	/**
	 * Reports "400" with a localized message only when the service query fails or cannot run. On
	 * exit code 0, retStr and msgStr keep the values already held in the inherited fields.
	 */
	public String checkOcrDriver()
	{
		try
		{
			// A non-zero exit code means the OCR service is not installed
			Process proc = Runtime.getRuntime().exec("SC QUERY \"BioSecurity Ocr Service\"");
			// waitFor blocks until the command ends and returns its exit code; the process is
			// destroyed only after that code is read.
			int errorLevel = proc.waitFor();
			proc.destroy();
			if (0 != errorLevel)
			{
				retStr = "400";
				msgStr = PageUtil.i18n("${base_not_ocrDriver}");
			}
		}
		catch (Exception e)
		{
			// the service cannot be asked: not installed either
			logger.error("exception", e);
			retStr = "400";
			msgStr = PageUtil.i18n("${base_not_ocrDriver}");
		}
		writerRetResult(retStr, msgStr);
		return null;
	}

	/**
	 * Maps moduleType "2" to "8" onto OCR, VISOCR, HOTELOCR, PERSIDREADER, VISIDREADER,
	 * HOTELIDREADER and PRINTCARD in that order. Only EXPIRED sets "400". TRIALEXPIRED, other
	 * codes and an unmatched moduleType, which leaves resultCode null, all fall through with the
	 * inherited retStr and msgStr.
	 */
	public String isTrialExpired()
	{
		String moduleType = request.getParameter("moduleType");
		ResultCode resultCode = null;
		if ("2".equals(moduleType))
		{
			resultCode = LicenseUtil.getLicenseContext().supportModule(LicenseModule.OCR.getModule());
		}
		else if ("3".equals(moduleType))
		{
			resultCode = LicenseUtil.getLicenseContext().supportModule(LicenseModule.VISOCR.getModule());
		}
		else if ("4".equals(moduleType))
		{
			resultCode = LicenseUtil.getLicenseContext().supportModule(LicenseModule.HOTELOCR.getModule());
		}
		else if ("5".equals(moduleType))
		{
			resultCode = LicenseUtil.getLicenseContext().supportModule(LicenseModule.PERSIDREADER.getModule());
		}
		else if ("6".equals(moduleType))
		{
			resultCode = LicenseUtil.getLicenseContext().supportModule(LicenseModule.VISIDREADER.getModule());
		}
		else if ("7".equals(moduleType))
		{
			resultCode = LicenseUtil.getLicenseContext().supportModule(LicenseModule.HOTELIDREADER.getModule());
		}
		else if ("8".equals(moduleType))
		{
			resultCode = LicenseUtil.getLicenseContext().supportModule(LicenseModule.PRINTCARD.getModule());
		}
		if (ResultCode.EXPIRED == resultCode)
		{
			retStr = "400";
			msgStr = PageUtil.i18n("${common_license_expired}");
		}
		writerRetResult(retStr, msgStr);
		return null;
	}

	/**
	 * Checks whether the activated-record count for a client type fits the license. With
	 * isCountadd "1" it checks one extra slot: for example, currCount 4 becomes allCurrCount 5 and
	 * is tested against the limit for that type.
	 */
	public String isCountOutCert()
	{
		String clientType = request.getParameter("moduleType");
		String isCountadd = request.getParameter("isCountadd");
		int currCount = biz.getRegisterIsActivateCount(clientType);
		int allCurrCount = currCount;
		// Any value other than "1", including a missing parameter, checks the current count
		// unchanged.
		if ("1".equals(isCountadd))
		{
			allCurrCount += 1;
		}
		ResultCode resultCode = null;
		if ("2".equals(clientType))
		{
			resultCode = LicenseCheckUtil.isCountOutRangeOcr(allCurrCount);
		}
		else if ("3".equals(clientType))
		{
			resultCode = LicenseCheckUtil.isCountOutRangeVisOcr(allCurrCount);
		}
		else if ("4".equals(clientType))
		{
			resultCode = LicenseCheckUtil.isCountOutRangeHotelOcr(allCurrCount);
		}
		else if ("5".equals(clientType))
		{
			resultCode = LicenseCheckUtil.isCountOutRangePersIdReader(allCurrCount);
		}
		else if ("6".equals(clientType))
		{
			resultCode = LicenseCheckUtil.isCountOutRangeVisIdReader(allCurrCount);
		}
		else if ("7".equals(clientType))
		{
			resultCode = LicenseCheckUtil.isCountOutRangeHotelIdReader(allCurrCount);
		}
		else if ("8".equals(clientType))
		{
			resultCode = LicenseCheckUtil.isCountOutRange(LicenseModule.PRINTCARD, allCurrCount);
		}
		else
		{
			// Unmatched client types go to the app limit, which always uses currCount + 1,
			// whatever isCountadd says.
			resultCode = LicenseCheckUtil.isCountOutRangeApp(currCount + 1);
		}

		// Only OVER sets retStr to "400"; the other failure codes set msgStr alone. Every message
		// is formatted with currCount, not with the adjusted allCurrCount.
		if (ResultCode.OVER == resultCode)
		{
			retStr = "400";
			if ("2".equals(clientType))
			{
				msgStr = String.format(PageUtil.i18n("${base_ocrPersPoint_maxCount}"), currCount);
			}
			else if ("3".equals(clientType))
			{
				msgStr = String.format(PageUtil.i18n("${base_ocrVisPoint_maxCount}"), currCount);
			}
			else if ("4".equals(clientType))
			{
				msgStr = String.format(PageUtil.i18n("${base_ocrHotelPoint_maxCount}"), currCount);
			}
			else if ("5".equals(clientType))
			{
				msgStr = String.format(PageUtil.i18n("${base_IdReaderPersPoint_maxCount}"), currCount);
			}
			else if ("6".equals(clientType))
			{
				msgStr = String.format(PageUtil.i18n("${base_IdReaderVisPoint_maxCount}"), currCount);
			}
			else if ("7".equals(clientType))
			{
				msgStr = String.format(PageUtil.i18n("${base_IdReaderHotelPoint_maxCount}"), currCount);
			}
			else if ("8".equals(clientType))
			{
				msgStr = String.format(PageUtil.i18n("${base_cardPrintPersPoint_maxCount}"), currCount);
			}
			else
			{
				msgStr = String.format(PageUtil.i18n("${base_appPoint_maxCount}"), currCount);
			}
		}
		else if (ResultCode.TRIALEXPIRED == resultCode)
		{
			msgStr = String.format(PageUtil.i18n("${common_license_trialExpired}"), currCount);
		}
		else if (ResultCode.EXPIRED == resultCode)
		{
			msgStr = String.format(PageUtil.i18n("${common_license_expired}"), currCount);
		}
		else if (ResultCode.UNAUTH == resultCode)
		{
			msgStr = String.format(PageUtil.i18n("${auth_license_noLicense}"), currCount);
		}
		else if (ResultCode.UNSUPPORT == resultCode)
		{
			msgStr = String.format(PageUtil.i18n("${auth_license_checkError}"), currCount);
		}
		writerRetResult(retStr, msgStr);
		return null;
	}

	/**
	 * Answers a JSON object with certMsg, certIdMsg and cardPrintMsg for moduleName "pers", "vis"
	 * or "hotel". Each sub-object is filled only when its license module is present and otherwise
	 * stays empty. Only "pers" can fill cardPrintMsg, and any other moduleName sends back three
	 * empty sub-objects.
	 */
	public void getLicenseMsg()
	{
		String moduleName = request.getParameter("moduleName");
		JSONObject licenseMsg = new JSONObject();
		JSONObject certMsg = new JSONObject();
		JSONObject certIdMsg = new JSONObject();
		JSONObject cardPrintMsg = new JSONObject();
		ModuleBean moduleBean = null;
		// These locals are reused by every branch, so each block overwrites the values left by the
		// block before it.
		String countryCode = null;
		String clientType = null;
		String certType = null;
		Integer version = null;
		Locale locale = null;
		try
		{
			if ("pers".equals(moduleName))
			{
				moduleBean = LicenseCheckUtil.getModuleInfo(LicenseModule.OCR);
				if (Validator.isNotNull(moduleBean))
				{
					// The module's language pack is turned into a region by getCountry, and
					// Locale.getISO3Country turns that region into the three-letter form placed in
					// countryCode.
					countryCode = BaseRegisterClientUtil.getCountry(moduleBean.getLanguagePack() + "");
					locale = new Locale("en", countryCode);
					clientType = "2";
					// Only the OCR entries carry a version, taken from the module's minor number.
					version = moduleBean.getMinor();
					certType = "OCR";
					certMsg.put("countryCode", locale.getISO3Country());
					certMsg.put("clientType", clientType);
					certMsg.put("certType", certType);
					certMsg.put("version", version);
				}
				moduleBean = LicenseCheckUtil.getModuleInfo(LicenseModule.PERSIDREADER);
				if (Validator.isNotNull(moduleBean))
				{
					countryCode = BaseRegisterClientUtil.getCountry(moduleBean.getLanguagePack() + "");
					locale = new Locale("en", countryCode);
					clientType = "5";
					certType = "IDReader";
					certIdMsg.put("countryCode", locale.getISO3Country());
					certIdMsg.put("clientType", clientType);
					certIdMsg.put("certType", certType);
				}

				moduleBean = LicenseCheckUtil.getModuleInfo(LicenseModule.PRINTCARD);
				if (Validator.isNotNull(moduleBean))
				{
					countryCode = BaseRegisterClientUtil.getCountry(moduleBean.getLanguagePack() + "");
					locale = new Locale("en", countryCode);
					clientType = "8";
					certType = "cardPrint";
					cardPrintMsg.put("countryCode", locale.getISO3Country());
					cardPrintMsg.put("clientType", clientType);
					cardPrintMsg.put("certType", certType);
				}

			}
			if ("vis".equals(moduleName))
			{
				moduleBean = LicenseCheckUtil.getModuleInfo(LicenseModule.VISOCR);
				if (Validator.isNotNull(moduleBean))
				{
					countryCode = BaseRegisterClientUtil.getCountry(moduleBean.getLanguagePack() + "");
					locale = new Locale("en", countryCode);
					clientType = "3";
					version = moduleBean.getMinor();
					certType = "OCR";
					certMsg.put("countryCode", locale.getISO3Country());
					certMsg.put("clientType", clientType);
					certMsg.put("certType", certType);
					certMsg.put("version", version);
				}
				moduleBean = LicenseCheckUtil.getModuleInfo(LicenseModule.VISIDREADER);
				if (Validator.isNotNull(moduleBean))
				{
					countryCode = BaseRegisterClientUtil.getCountry(moduleBean.getLanguagePack() + "");
					locale = new Locale("en", countryCode);
					clientType = "6";
					certType = "IDReader";
					certIdMsg.put("countryCode", locale.getISO3Country());
					certIdMsg.put("clientType", clientType);
					certIdMsg.put("certType", certType);
				}
			}
			if ("hotel".equals(moduleName))
			{
				moduleBean = LicenseCheckUtil.getModuleInfo(LicenseModule.HOTELOCR);
				// The hotel OCR version comes from the plain OCR module's minor number, not from
				// HOTELOCR. It is added only when both modules are present.
				ModuleBean OCRmoduleBean = LicenseCheckUtil.getModuleInfo(LicenseModule.OCR);
				if (Validator.isNotNull(moduleBean))
				{
					countryCode = BaseRegisterClientUtil.getCountry(moduleBean.getLanguagePack() + "");
					locale = new Locale("en", countryCode);
					clientType = "4";
					certType = "OCR";
					certMsg.put("countryCode", locale.getISO3Country());
					certMsg.put("clientType", clientType);
					certMsg.put("certType", certType);
					if (Validator.isNotNull(OCRmoduleBean))
					{
						version = OCRmoduleBean.getMinor();
						certMsg.put("version", version);
					}
				}
				moduleBean = LicenseCheckUtil.getModuleInfo(LicenseModule.HOTELIDREADER);
				if (Validator.isNotNull(moduleBean))
				{
					countryCode = BaseRegisterClientUtil.getCountry(moduleBean.getLanguagePack() + "");
					locale = new Locale("en", countryCode);
					clientType = "7";
					certType = "IDReader";
					certIdMsg.put("countryCode", locale.getISO3Country());
					certIdMsg.put("clientType", clientType);
					certIdMsg.put("certType", certType);
				}
			}
			Properties appConfig = PropertiesUtil.getProperties();
			licenseMsg.put("certMsg", certMsg);
			licenseMsg.put("certIdMsg", certIdMsg);
			licenseMsg.put("cardPrintMsg", cardPrintMsg);
			// Reads the same key setOcrDriver writes, for example "hotel.ocrDriveVerson" when
			// moduleName is "hotel".
			licenseMsg.put("ocrDriveVerson", appConfig.getProperty(moduleName + ".ocrDriveVerson"));
		}
		catch (JSONException e)
		{
			// JSON build errors are rethrown as a business exception carrying the original
			// message.
			throw new ZKBusinessException(e.getMessage());
		}

		printWriter(licenseMsg);
	}

	/**
	 * Applies the license limit only when creating (id is null): the enabled-record count plus one
	 * is checked for the entity's client type. For example, 10 enabled records against a limit of
	 * 10 tests 11 and gets OVER. Any result other than SUCCESS throws, so super.edit never saves
	 * the record. Existing records skip the check and keep their creation fields.
	 */
	@LogRequest(requestParams = "entity.registrationCode")
	public String edit()
	{
		if (null == entity.getId())
		{
			int currCount = this.biz.getRegisterEnableCount(((BaseRegister) entity).getClientType());
			ResultCode resultCode = null;
			if ("2".equals(entity.getClientType()))
			{
				resultCode = LicenseCheckUtil.isCountOutRangeOcr(currCount + 1);
			}
			else if ("3".equals(entity.getClientType()))
			{
				resultCode = LicenseCheckUtil.isCountOutRangeVisOcr(currCount + 1);
			}
			else if ("4".equals(entity.getClientType()))
			{
				resultCode = LicenseCheckUtil.isCountOutRangeHotelOcr(currCount + 1);
			}
			else if ("5".equals(entity.getClientType()))
			{
				resultCode = LicenseCheckUtil.isCountOutRangePersIdReader(currCount + 1);
			}
			else if ("6".equals(entity.getClientType()))
			{
				resultCode = LicenseCheckUtil.isCountOutRangeVisIdReader(currCount + 1);
			}
			else if ("7".equals(entity.getClientType()))
			{
				resultCode = LicenseCheckUtil.isCountOutRangeHotelIdReader(currCount + 1);
			}
			else if ("8".equals(entity.getClientType()))
			{
				resultCode = LicenseCheckUtil.isCountOutRange(LicenseModule.PRINTCARD, currCount + 1);
			}
			else
			{
				resultCode = LicenseCheckUtil.isCountOutRangeApp(currCount + 1);
			}
			if (ResultCode.SUCCESS != resultCode)
			{
				if (ResultCode.OVER == resultCode)
				{
					String msg = "";
					if ("2".equals(entity.getClientType()))
					{
						msg = String.format(PageUtil.i18n("${base_ocrPersPoint_maxCount}"), currCount);
					}
					else if ("3".equals(entity.getClientType()))
					{
						msg = String.format(PageUtil.i18n("${base_ocrVisPoint_maxCount}"), currCount);
					}
					else if ("4".equals(entity.getClientType()))
					{
						msg = String.format(PageUtil.i18n("${base_ocrHotelPoint_maxCount}"), currCount);
					}
					else if ("5".equals(entity.getClientType()))
					{
						msg = String.format(PageUtil.i18n("${base_IdReaderPersPoint_maxCount}"), currCount);
					}
					else if ("6".equals(entity.getClientType()))
					{
						msg = String.format(PageUtil.i18n("${base_IdReaderVisPoint_maxCount}"), currCount);
					}
					else if ("7".equals(entity.getClientType()))
					{
						msg = String.format(PageUtil.i18n("${base_IdReaderHotelPoint_maxCount}"), currCount);
					}
					else if ("8".equals(entity.getClientType()))
					{
						msg = String.format(PageUtil.i18n("${base_cardPrintPersPoint_maxCount}"), currCount);
					}
					else
					{
						msg = String.format(PageUtil.i18n("${base_appPoint_maxCount}"), currCount);
					}
					// The message shows the current count, for example 10 in the case above, not
					// the attempted 11.
					throw new ZKBusinessException(msg);
				}
				else if (ResultCode.TRIALEXPIRED == resultCode)
				{
					throw new ZKBusinessException("${common_license_trialExpired}");
				}
				else if (ResultCode.EXPIRED == resultCode)
				{
					throw new ZKBusinessException("${common_license_expired}");
				}
				else if (ResultCode.UNAUTH == resultCode)
				{
					throw new ZKBusinessException("${auth_license_noLicense}");
				}
				else
				{
					throw new ZKBusinessException("${auth_license_checkError}");
				}
			}
			// New records are stamped with the time and the logged-in operator, and start with
			// isActivation 0, the value the activation checks in this class treat as not
			// activated.
			entity.setCreateTime(new Date());
			entity.setCreateOperator(AuthPermUtil.getUsername());
			entity.setIsActivation((short) 0);
		}
		return super.edit();
	}

	/**
	 * Deletes by a comma-separated ids parameter, for example "3,7" giving {"3","7"}. Without the
	 * parameter it answers "400" and deletes nothing.
	 */
	@LogDB(items = { @LogDBItem(idsNameInReq = "ids", entityClass = "{entityClass}", entityFields = "registrationCode") })
	public String del()
	{
		String idstr = request.getParameter("ids");
		if (idstr == null)
		{
			retStr = "400";
			writerRetResult(retStr, msgStr);
			return null;
		}
		String[] ids = idstr.split(",");
		biz.deleteByIds(ids);
		writerRetResult(retStr, msgStr);
		return null;
	}

	/**
	 * With no id it goes straight to the edit page, which serves as the blank form for a new
	 * record, without loading anything.
	 */
	public String getById()
	{
		if (id == null)
		{
			return "editPage";
		}
		return super.getById();
	}

	/**
	 * Sends the markup built by biz.loadClientType as the single element of a JSON array. A null
	 * result still sends one element, built from the empty buffer.
	 */
	public void loadClientType()
	{
		JSONArray clientType = new JSONArray();
		StringBuffer options = new StringBuffer();
		StringBuffer clientTypes = biz.loadClientType();
		if (Validator.isNotNull(clientTypes))
		{
			options.append(clientTypes);
		}
		clientType.put(options);
		printWriter(clientType);
	}

	/**
	 * Inverts biz.isExist, so the response is true when no matching record exists.
	 */
	public String isExist()
	{
		isExist = !biz.isExist(entity);
		writerRetResult(isExist);
		return null;
	}

	/**
	 * Resets the records named by the inherited idsArr and answers with the current retStr and
	 * msgStr.
	 */
	public String reset()
	{
		biz.reset(idsArr);
		writerRetResult(retStr, msgStr);
		return null;
	}

	/**
	 * Loads the record by the id parameter and exposes its registration code as a request
	 * attribute for the opQrCode view.
	 */
	public String getQrcodeById()
	{
		String id = request.getParameter("id");
		BaseRegister baseRegister = biz.get(Integer.valueOf(id));
		request.setAttribute("registrationCode", baseRegister.getRegistrationCode());
		return "opQrCode";
	}

	/**
	 * Column renderer that loads the row's record by id and shows the edit link only while
	 * isActivation is 0. An empty value or an activated record renders nothing.
	 */
	public String convertOpValue(Object value, HttpServletRequest request)
	{
		String delHtml = "";
		if (!"".equals(value) && biz.get(Integer.valueOf(value.toString())).getIsActivation() == 0)
		{

			// The (rootPath) and (id) tokens and the ^-separated arguments are left for the page
			// to fill in; this method does not substitute them.
			delHtml = "&#160;<a href=\"javascript:openWindow('(rootPath)/baseRegisterAction!getById.action?id=(id)^0^0^420^300^${common_op_edit}')\">${common_op_edit}</a>";
			return delHtml;
		}
		return delHtml;
	}

	/**
	 * Column renderer that shows the QR code link only for records whose client type equals
	 * BaseConstsUtil.APP, loading one record per non-null value.
	 */
	public String convertOpQrcode(Object value, HttpServletRequest request)
	{
		String qrcodeHtml = "";
		if (Validator.isNotNull(value))
		{
			BaseRegister baseRegister = biz.get(Integer.valueOf(value.toString()));
			if (BaseConstsUtil.APP.equals(baseRegister.getClientType()))
			{
				qrcodeHtml = "&#160;<a href=\"javascript:openWindow('(rootPath)/baseRegisterAction!getQrcodeById.action?id=(id)^0^0^310^390^${base_registerQrcode}')\">${base_registerQrcode}</a>";
				return qrcodeHtml;
			}
		}
		return qrcodeHtml;
	}

	/**
	 * Answers false when the requested certificate type is not in the license's ID-type map for
	 * the client type, and true otherwise. For ID reader types "5" to "7", only a certType equal
	 * to CERT_INIT_ID is looked up, under the map's "id" key. Any other certType there keeps
	 * certState "0" and so answers false.
	 */
	public void isCertLicensed()
	{
		String clientType = request.getParameter("clientType");
		String certType = request.getParameter("certType");
		Map<String, Object> typeMap = null;
		if ("2".equals(clientType))
		{
			typeMap = LicenseCheckUtil.getIDType(LicenseModule.OCR);
		}
		else if ("3".equals(clientType))
		{
			typeMap = LicenseCheckUtil.getIDType(LicenseModule.VISOCR);
		}
		else if ("4".equals(clientType))
		{
			typeMap = LicenseCheckUtil.getIDType(LicenseModule.HOTELOCR);
		}
		else if ("5".equals(clientType))
		{
			typeMap = LicenseCheckUtil.getIDType(LicenseModule.PERSIDREADER);
		}
		else if ("6".equals(clientType))
		{
			typeMap = LicenseCheckUtil.getIDType(LicenseModule.VISIDREADER);
		}
		else if ("7".equals(clientType))
		{
			typeMap = LicenseCheckUtil.getIDType(LicenseModule.HOTELIDREADER);
		}
		String certState = "0";
		// A missing certType leaves certState "0", so the answer is false.
		if (Validator.isNotNull(certType))
		{
			if ("5".equals(clientType) || "6".equals(clientType) || "7".equals(clientType))
			{
				if (BaseTempConstUtil.CERT_INIT_ID == Integer.valueOf(certType))
				{
					certState = typeMap.get("id").toString();
				}

			}
			else
			{
				certState = BaseCertTypeUtil.getCertType(certType, typeMap);
			}
		}
		boolean isCertLicensed = true;
		if ("0".equals(certState))
		{
			isCertLicensed = false;
		}
		printWriter(isCertLicensed);
	}

	/**
	 * True only when a record matches both registrationCode and clientType and its isActivation is
	 * 1. No match, or an unactivated record, answers false.
	 */
	public void isActivationRegistCode()
	{
		String registrationCode = request.getParameter("registrationCode");
		String clientType = request.getParameter("clientType");

		BaseRegister baseRegister = biz.findUniqueByProperties(new String[] { "registrationCode", "clientType" }, new Object[] { registrationCode, clientType });

		boolean isActivation = false;
		if (Validator.isNotNull(baseRegister) && baseRegister.getIsActivation() == 1)
		{
			isActivation = true;
		}
		printWriter(isActivation);
	}

	/**
	 * Stores driverLink under module + ".ocrDriveVerson", for example "vis.ocrDriveVerson", which
	 * getLicenseMsg later reads back for the same module name. Nothing is written to the response.
	 */
	public void setOcrDriver()
	{
		String module = request.getParameter("module");
		PropertiesUtil.setProperty(module + ".ocrDriveVerson", request.getParameter("driverLink"));
	}

	/**
	 * Sends, as a Gson JSON array, the records of the given client type that are still unactivated
	 * (isActivation 0).
	 */
	public void loadRegistrationCode()
	{
		String clientType = request.getParameter("clientType");
		List<BaseRegister> baseRegisterList = biz.findBy(new String[] { "clientType", "isActivation" }, new Object[] { clientType, (short) 0 });
		Gson gson = new Gson();
		String baseRegister = gson.toJson(baseRegisterList);
		printWriter(baseRegister);
	}

	public BaseRegister getBaseRegister()
	{
		return baseRegister;
	}

	public void setBaseRegister(BaseRegister baseRegister)
	{
		this.baseRegister = baseRegister;
	}

}
