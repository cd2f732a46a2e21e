/*
 * Loads login tips once, when the class is initialized, from every XML resource matching the tip
 * pattern, and maps each tip's child elements onto SystemTip setters by reflection. On each
 * checkCompleteInfo call, a tip is kept if it names no bean or method, if its check throws, or if
 * the user passes its permission check and the named bean method returns false. Kept tips are
 * sorted by numeric order number and written out as a JSON array.
 */
package com.zk.base.web;

import com.zk.auth.util.AuthPermUtil;
import com.zk.base.aop.intercept.SystemTip;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.ResourceUtil;
import com.zk.common.web.BaseAction;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.sf.json.JSONArray;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Controller;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@Controller
@Scope("prototype")
public class BaseSystemTipAction extends BaseAction{
	private static final Logger logger = Logger.getLogger(BaseSystemTipAction.class);
	private static final String LOGIN_SYSTEM_TIPS = "conf/loginSystemTips-*.xml";
	private static DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
	/**
	 * factory must stay above this line, because static initializers run in textual order and the
	 * loader uses it; builder and doc have no initializer, so the values set during loading are
	 * not reset afterwards.
	 */
	private static List<SystemTip> systemTipList = transXmlToList();
	private static DocumentBuilder builder;
	private static Document doc;
	public String checkCompleteInfo(){
		List<SystemTip> notSuitList = getNeedTips(systemTipList);
		// Only the filtered copy is sorted, so the shared static list keeps file order.
		sortBySortNumber(notSuitList);
		JSONArray jsonArray = JSONArray.fromObject(notSuitList);
		printWriter(jsonArray);
		return null;
	}
	
	private void sortBySortNumber(List<SystemTip> notSuitList) {
		Collections.sort(notSuitList, new Comparator<SystemTip>() {
			@Override
			public int compare(SystemTip o1, SystemTip o2) {
				// A missing or non-numeric order number sorts as 100; for example, orders "5",
				// "abc" and "200" compare as 5, 100 and 200.
				Integer orderNumber1 = 100;
				Integer orderNumber2 =	100;
				try{
					orderNumber1 = Integer.parseInt(o1.getOrderNumber());
				}catch(Exception e){
					logger.error("exception", e);
				}
				try{
					orderNumber2 = Integer.parseInt(o2.getOrderNumber());
				}catch(Exception e){
					logger.error("exception", e);
				}
				return orderNumber1-orderNumber2;
			}
		});
	}

	private static List<SystemTip> transXmlToList(){
		List<SystemTip> tipList = new ArrayList<SystemTip>();
		try {
			Resource []resourceArr= ResourceUtil.loadResources(LOGIN_SYSTEM_TIPS);
			// no external entities in the tip files
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder=factory.newDocumentBuilder();
			for(Resource resource:resourceArr){
				// a file that cannot be read is skipped, the others are still loaded
				InputStream in = resource.getInputStream();
				try {
					doc = builder.parse(in);
				} catch (Exception e) {
					logger.error("exception", e);
					continue;
				} finally {
					// The finally block still runs when the catch continues, so the stream is
					// closed on both paths.
					in.close();
				}
				NodeList tipNodes=doc.getElementsByTagName("tip");
				SystemTip systemTip = null;
				for(int i=0;i<tipNodes.getLength();i++){
					systemTip = new SystemTip();
					NodeList list=tipNodes.item(i).getChildNodes();
					Node node;
					String tagElementStr ="";
					for(int j=0;j<list.getLength();j++){
						node=list.item(j);
						// An empty element such as <shiro/> has no first child, so it is skipped
						// and that property stays unset.
						if(node!=null&&node.getNodeType()==Node.ELEMENT_NODE&&node.getFirstChild()!=null){
							tagElementStr = node.getNodeName();
							// each element is mapped to the matching String setter of SystemTip; one without a setter is skipped
							String methodName = "set"+tagElementStr.substring(0, 1).toUpperCase()+tagElementStr.substring(1);
							try {
								// getDeclaredMethod finds only setters declared in SystemTip
								// itself, not inherited ones.
								Method methodObj=systemTip.getClass().getDeclaredMethod(methodName, String.class);
								methodObj.invoke(systemTip, node.getFirstChild().getNodeValue());
							} catch (NoSuchMethodException e) {
								logger.error("exception", e);
							}
						}
					}
					// The tip is added even if none of its elements matched a setter.
					tipList.add(systemTip);
				}
			}
		} catch (Exception e) {
			// Any failure other than a missing setter ends loading here, and the tips gathered so
			// far are returned.
			logger.error("exception", e);
		}
		return tipList;
	}
	
	private List<SystemTip> getNeedTips(List<SystemTip> systemTipList) {
		List<SystemTip> notSuitList = new ArrayList<SystemTip>();
		for(SystemTip tipObj:systemTipList){
			if(tipObj.getBeanObject()!=null&&tipObj.getBeanMethod()!=null){
				try {
					// A tip whose permission check returns false is dropped without calling its
					// bean.
					if(AuthPermUtil.isPermitted(tipObj.getShiro())){
						Object bean =ApplicationContextUtil.getContext().getBean(tipObj.getBeanObject());
						Method method = bean.getClass().getDeclaredMethod(tipObj.getBeanMethod());
						boolean isOk = (boolean) method.invoke(bean);
						if(!isOk){
							notSuitList.add(tipObj);
						}
					} 
				} catch (Exception e) {
					logger.error("exception", e);
					// A failed lookup, call or cast counts as unmet, so the tip is still shown.
					notSuitList.add(tipObj);
				}
			} else {
				notSuitList.add(tipObj);
			}
		}
		return notSuitList;
	}
}
