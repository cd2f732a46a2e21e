/*
 * Exposes three POST endpoints under /baseRegister. Each passes the raw JSON request body to the
 * registration service and wraps the string reply in a JSON envelope with ret="ok" and msg. A
 * ZKBusinessException bypasses the envelope: its message text becomes the whole response body. Any
 * other exception yields ret="400" with the exception message. Each handler stores the service
 * reply in the inherited msgStr field before copying it into the envelope.
 */
package com.zk.base.resources;

import com.zk.base.biz.IBaseRegisterBiz;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.GsonUtil;
import com.zk.common.web.BaseAction;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Path("/baseRegister")
public class BaseRegisterResource extends BaseAction {
	
	@Autowired
	private IBaseRegisterBiz baseRegisterBiz;
	
	/**
	 * Shared by all three handlers; only the exception is logged, never the request body.
	 */
	private static Logger logger = Logger.getLogger(BaseRegisterResource.class);
	
	/**
	 * 证件是否注册
	 * 
	 * @param	jsonStr	传入参数[certType:'证件类型',certCode:'证件号码'] 
	 * @return	[{ret:ok或错误码, msg:注册的信息}]
	 * @return  [{ret:错误码, msg:'错误信息'}]
	 * 		
	 */
	@POST
	@Path("/checkRegister")
	@Produces(MediaType.TEXT_PLAIN)
	public String checkRegister(String jsonStr){
		
		JSONObject retJson = new JSONObject(); // 返回的json格式的数据
		try {
			msgStr = baseRegisterBiz.checkRegister(jsonStr);
			retJson.put("ret", "ok");
			retJson.put("msg", msgStr);
		} catch (ZKBusinessException bizException) {
			logger.error(bizException);
			// The business exception's message is sent unchanged as the response, so its format is
			// set wherever that exception is built.
			return bizException.getMessage();
		}catch (Exception e) {
			logger.error(e);
			// Generic failures report ret as the string "400", not a number.
			retJson.put("ret", "400");
			retJson.put("msg", e.getMessage());
		}
		
		return GsonUtil.toJson(retJson);
	}

    /**
     * 证件是否可以使用某个模块
     *
     * @param	jsonStr	传入参数[certType:'证件类型',moduleCode:'模块编号']
     * @return	[{ret:ok或错误码, msg:'验证结果信息'}]
     * @return  [{ret:错误码, msg:'错误信息'}]
     *
     */
    @POST
    @Path("/checkPermission")
    @Produces(MediaType.TEXT_PLAIN)
	public String checkPermission(String jsonStr){
        JSONObject retJson = new JSONObject(); // 返回的json格式的数据
        try {
            // Same envelope and error handling as checkRegister; only the service method differs.
            msgStr = baseRegisterBiz.checkPermission(jsonStr);
            retJson.put("ret", "ok");
            retJson.put("msg", msgStr);
        } catch (ZKBusinessException bizException) {
            logger.error(bizException);
            return bizException.getMessage();
        }catch (Exception e) {
            logger.error(e);
            retJson.put("ret", "400");
            retJson.put("msg", e.getMessage());
        }

        return GsonUtil.toJson(retJson);
	}

    /**
     * 证件号码是否注册
     *
     * @param	jsonStr	传入参数[idCode:'证件号码']
     * @return	[{isPermission:'该证件号码是否具有注册权限 0：没有，1：有',ret:ok或错误码, msg:'验证结果信息'}]
     * @return  [{ret:错误码, msg:'错误信息'}]
     *
     */
    @POST
    @Path("/checkIDRegister")
    @Produces(MediaType.TEXT_PLAIN)
    public String checkIDRegister(String jsonStr){
        JSONObject retJson = new JSONObject(); // 返回的json格式的数据
        try {
            msgStr = baseRegisterBiz.checkIDRegister(jsonStr);
            retJson.put("ret", "ok");
            retJson.put("msg", msgStr);
            // isPermission is "1" only when the service returned without throwing. It is "0" on
            // the generic failure path and absent when a business exception's message is returned
            // directly.
            retJson.put("isPermission", "1");
        } catch (ZKBusinessException bizException) {
            logger.error(bizException);
            return bizException.getMessage();
        }catch (Exception e) {
            logger.error(e);
            retJson.put("ret", "400");
            retJson.put("msg", e.getMessage());
            retJson.put("isPermission", "0");
        }

        return GsonUtil.toJson(retJson);
    }
}
