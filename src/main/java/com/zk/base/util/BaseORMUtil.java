/*
 * Reads Hibernate mapping metadata to turn entity names and properties into table and column
 * names. The Configuration is fetched once from the Spring session factory bean and cached in a
 * static field. getPersistentClass looks classes up in it under a class-wide lock and adds a
 * mapping when one is missing. hqlCastSql uses these lookups to rewrite a simple aliased HQL
 * string into SQL by text replacement.
 */
package com.zk.base.util;

import com.zk.common.util.ApplicationContextUtil;

import java.util.Iterator;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.cfg.Configuration;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;
import org.springframework.orm.hibernate3.annotation.AnnotationSessionFactoryBean;

public class BaseORMUtil {

    private static Logger log = Logger.getLogger(BaseORMUtil.class);
    private static Configuration hibernateConf;


    private static Configuration getHibernateConf() {
        if (hibernateConf == null) {
            // The & prefix makes Spring return the factory bean itself rather than the
            // SessionFactory it produces, and that factory bean exposes the Configuration. The
            // cast requires the bean to be an AnnotationSessionFactoryBean.
            LocalSessionFactoryBean configBean = (AnnotationSessionFactoryBean)ApplicationContextUtil.getContext().getBean("&sessionFactory");
            hibernateConf = configBean.getConfiguration();
            return hibernateConf;
        }
        return hibernateConf;
    }


    private static PersistentClass getPersistentClass(Class clazz) {
        synchronized (BaseORMUtil.class) {
            PersistentClass pc = getHibernateConf().getClassMapping(clazz.getName());
            // An unmapped class is added to the configuration, which for Hibernate's addClass
            // means loading its XML mapping resource. All known table names are then logged and
            // the lookup is repeated.
            if (pc == null) {
                getHibernateConf().addClass(clazz);
                Iterator<PersistentClass> iter = hibernateConf.getClassMappings();
                while (iter.hasNext()) {
                    log.info(iter.next().getTable().getName());
                }
                pc = hibernateConf.getClassMapping(clazz.getName());
            }
            return pc;
        }
    }


    public static String getTableName(Class clazz) {
        return getPersistentClass(clazz).getTable().getName();
    }

    public static String getPkColumnName(Class clazz) {
        // Takes only the first primary-key column, so a composite key reports its first column.
        return getPersistentClass(clazz).getTable().getPrimaryKey().getColumn(0).getName();
    }

    public static String getColumnName(Class clazz, String propertyName) {
        PersistentClass persistentClass = getPersistentClass(clazz);
        Property property = persistentClass.getProperty(propertyName);
        Iterator it = property.getColumnIterator();
        // Returns the first mapped column, or null when the property maps to none; an unknown
        // property name throws from getProperty.
        if (it.hasNext()) {
            Column column = (Column)it.next();
            return column.getName();
        }
        return null;
    }

    /**
     * hql带Aliases ,简单替换,如果hibernate升级影响原有hql结构的处理方式
     * ***/
    @SuppressWarnings("rawtypes")
    public static String hqlCastSql(String hql) {
        int index = 0;
        // Expects the form "from <Pojo> e". The module is the lower-cased prefix before the second
        // capital letter, so PersPerson gives pers and the class com.zk.pers.entity.PersPerson. A
        // name with no later capital gives an empty module.
        String pojoName = StringUtils.substringBetween(hql, "from ", " e");
        for (int i = 0; i < pojoName.toCharArray().length; i++) {
            if (i != 0 && (Character.valueOf(pojoName.toCharArray()[i]).toString().matches("[A-Z]"))) {
                index = i;
                break;
            }
        }
        String modeName = pojoName.substring(0, index).toLowerCase().trim();// 从字符串的位置0到位置指定字符串的起始索引的字符INDEX
        String packName = "com.zk." + modeName + ".entity." + pojoName;
        Class clazz = null;
        try {
            clazz = Class.forName(packName);
        } catch (ClassNotFoundException e) {
            log.error("------------system not is fond [" + packName + "] please check ！------------");
            return null;
        }
        getTableName(clazz);
        // Every occurrence of the entity name is replaced with its table name, including
        // occurrences inside other words.
        hql = hql.replace(pojoName, getTableName(clazz));

        // 无链表、子链表的，简单替换: 属性名取到比较符之前, 只替换"e."后的整个属性名
        String[] whereColumns = StringUtils.substringsBetween(hql, "e.", "=");
        String[] orderByColumns = StringUtils.substringsBetween(hql, "if(e.", " between");
        if (null != whereColumns && 0 != whereColumns.length) {
            for (int i = 0; i < whereColumns.length; i++) {
                String property = whereColumns[i].trim().split("[^\\w.]")[0];
                hql = hql.replaceAll("\\be\\." + Pattern.quote(property) + "\\b", "e." + getColumnName(clazz, property));
            }
        }
        if (null != orderByColumns && 0 != orderByColumns.length) {
            for (int i = 0; i < orderByColumns.length; i++) {
                String property = orderByColumns[i].trim();
                hql = hql.replaceAll("\\be\\." + Pattern.quote(property) + "\\b", "e." + getColumnName(clazz, property));
            }
        }
        return hql;
    }


}
