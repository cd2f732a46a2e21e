/*
 * Generic list and edit action for one Hibernate entity type T, served by a biz of type B. The
 * constructor makes an empty T so request parameters can be bound into it. getAll uses that T as a
 * query-by-example with paging and writes total and rows. edit either saves a new T or copies the
 * submitted non-null properties onto the stored one. Hibernate class metadata drives both the JSON
 * rows and the merge, so only the identifier and simple properties reach the client.
 */
package com.zk.common.web;

import java.lang.reflect.ParameterizedType;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateFormatUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.hibernate.Criteria;
import org.hibernate.EntityMode;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.metadata.ClassMetadata;
import org.springframework.beans.factory.annotation.Autowired;

import com.zk.common.biz.generic.IBaseBiz;

/**
 * 增删改查Action基类: entity由请求参数entity.*绑定
 */
@SuppressWarnings("unchecked")
public class CrudAction<T, B extends IBaseBiz<T>> extends BaseAction {

	private static final long serialVersionUID = 1L;

	@Autowired
	protected B biz;

	@Autowired
	private SessionFactory sessionFactory;

	protected T entity;

	protected Pager pager = new Pager();

	protected Integer id;

	protected Integer[] idsArr;

	protected boolean isExist;

	protected Object dataObj;

	public CrudAction() {
		try {
			// T is read from the type arguments of the runtime class's direct superclass, so a
			// subclass must extend CrudAction with concrete types itself. T needs an accessible
			// no-argument constructor.
			entity = ((Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]).newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// 分页查询与entity匹配的实体, 输出{total, rows}
	public String getAll() {
		// The example matches the non-null, non-zero simple properties of entity and ignores the
		// identifier and associations. enableLike compares strings with like in exact mode, so
		// they match whole unless they contain wildcards.
		Criteria criteria = biz.createCriteria().add(Example.create(entity).excludeZeroes().enableLike());
		// The row count uses a projection on the same criteria. The projection is then removed and
		// ROOT_ENTITY restored so the same criteria returns entities again.
		int total = ((Number) criteria.setProjection(Projections.rowCount()).uniqueResult()).intValue();
		criteria.setProjection(null).setResultTransformer(Criteria.ROOT_ENTITY);
		if (pager.getOrderBy() != null) {
			// Any orderType other than desc, in any case, sorts ascending; orderBy must name a
			// property of T.
			criteria.addOrder("desc".equalsIgnoreCase(pager.getOrderType()) ? Order.desc(pager.getOrderBy()) : Order.asc(pager.getOrderBy()));
		}
		// Pages are 1-based: page 3 with size 20 starts at row 40 and reads at most 20 rows.
		List<T> list = criteria.setFirstResult((pager.getPage() - 1) * pager.getSize()).setMaxResults(pager.getSize()).list();
		JSONObject json = new JSONObject();
		try {
			JSONArray rows = new JSONArray();
			for (T row : list) {
				rows.put(toJson(row));
			}
			json.put("total", total);
			json.put("rows", rows);
		} catch (JSONException e) {
			logger.error("exception", e);
		}
		printWriter(json);
		return null;
	}

	// 实体的主键与简单属性
	private JSONObject toJson(Object row) throws JSONException {
		ClassMetadata meta = sessionFactory.getClassMetadata(entity.getClass());
		JSONObject json = new JSONObject();
		json.put(meta.getIdentifierPropertyName(), meta.getIdentifier(row, EntityMode.POJO));
		for (String name : meta.getPropertyNames()) {
			// Association properties, collections included, are skipped, so related objects are
			// neither loaded nor nested into the JSON.
			if (!meta.getPropertyType(name).isAssociationType()) {
				Object value = meta.getPropertyValue(row, name, EntityMode.POJO);
				// Dates become yyyy-MM-dd HH:mm:ss text rather than the JSON library's default
				// form.
				json.put(name, value instanceof Date ? DateFormatUtils.format((Date) value, "yyyy-MM-dd HH:mm:ss") : value);
			}
		}
		return json;
	}

	// 新增保存, 已有则把提交的非空属性合并到已有实体
	public String edit() {
		ClassMetadata meta = sessionFactory.getClassMetadata(entity.getClass());
		Object entityId = meta.getIdentifier(entity, EntityMode.POJO);
		// A null identifier marks a new entity.
		if (entityId == null) {
			biz.save(entity);
		} else {
			// Loads the stored row and overwrites only the submitted properties. Fields left null
			// in the request keep their stored values, and collections are never copied.
			T old = biz.get((java.io.Serializable) entityId);
			for (String name : meta.getPropertyNames()) {
				Object value = meta.getPropertyValue(entity, name, EntityMode.POJO);
				if (value != null && !meta.getPropertyType(name).isCollectionType()) {
					meta.setPropertyValue(old, name, value, EntityMode.POJO);
				}
			}
			biz.merge(old);
		}
		// Reports retStr and msgStr, which are ok and empty text unless a subclass has changed
		// them.
		writerRetResult(retStr, msgStr);
		return null;
	}

	public String getById() {
		entity = biz.get(id);
		// Replaces the bound entity with the stored one before the editPage result.
		return "editPage";
	}

	public T getEntity() {
		return entity;
	}

	public void setEntity(T entity) {
		this.entity = entity;
	}

	public Pager getPager() {
		return pager;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer[] getIdsArr() {
		return idsArr;
	}

	public void setIdsArr(Integer[] idsArr) {
		this.idsArr = idsArr;
	}

	/**
	 * 分页与排序参数
	 */
	public static class Pager {

		/**
		 * Defaults are the first page and 20 rows per page.
		 */
		private int page = 1;

		private int size = 20;

		private String orderBy;

		private String orderType;

		public int getPage() {
			return page;
		}

		public void setPage(int page) {
			this.page = page;
		}

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			this.size = size;
		}

		public String getOrderBy() {
			return orderBy;
		}

		public void setOrderBy(String orderBy) {
			this.orderBy = orderBy;
		}

		public String getOrderType() {
			return orderType;
		}

		public void setOrderType(String orderType) {
			this.orderType = orderType;
		}
	}
}
