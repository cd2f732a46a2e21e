/*
 * Startup listener that acts once the root context has refreshed. It calls BaseSQLUtil.init, then
 * treats an empty AuthUser table as a new database. In that case it finds every concrete
 * InitDBDataRunnable under com.zk, sorts them by getInitOrder and saves each one's entities.
 */
package com.zk.common.init;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.core.type.filter.AssignableTypeFilter;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

import com.zk.base.util.BaseSQLUtil;
import com.zk.common.bean.InitDBDataRunnable;

/**
 * 启动: 加载SQL, 新数据库时按getInitOrder()顺序执行所有InitDBDataRunnable并保存其返回的数据
 */
@Component
public class SystemInit implements ApplicationListener<ContextRefreshedEvent> {

	private static final Logger logger = Logger.getLogger(SystemInit.class);

	@Autowired
	private SessionFactory sessionFactory;

	@Autowired
	private PlatformTransactionManager transactionManager;

	public void onApplicationEvent(ContextRefreshedEvent event) {
		// A child context's refresh event also reaches listeners through its parent, so acting
		// only for the root context keeps seeding from running twice.
		if (event.getApplicationContext().getParent() != null) {
			return;
		}
		BaseSQLUtil.init();
		final TransactionTemplate tx = new TransactionTemplate(transactionManager);
		// Once any user exists, no seeder runs again.
		boolean newDB = tx.execute(status -> ((Number) sessionFactory.getCurrentSession()
				.createQuery("select count(*) from AuthUser").uniqueResult()).intValue() == 0);
		if (!newDB) {
			return;
		}
		for (final InitDBDataRunnable runnable : findRunnables()) {
			// Each runnable gets its own transaction: a failure rolls back only its data, earlier
			// ones stay committed, and the exception ends the loop.
			tx.execute(new TransactionCallbackWithoutResult() {
				protected void doInTransactionWithoutResult(TransactionStatus status) {
					List<?> data = runnable.getInitDBData();
					if (data != null) {
						for (Object entity : data) {
							sessionFactory.getCurrentSession().saveOrUpdate(entity);
						}
					}
				}
			});
			logger.info("init data: " + runnable.getClass().getName());
		}
	}

	private List<InitDBDataRunnable> findRunnables() {
		// Passing false drops the stereotype filters, so any concrete class assignable to
		// InitDBDataRunnable is found, annotated or not.
		ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
		scanner.addIncludeFilter(new AssignableTypeFilter(InitDBDataRunnable.class));
		List<InitDBDataRunnable> runnables = new ArrayList<InitDBDataRunnable>();
		try {
			for (BeanDefinition definition : scanner.findCandidateComponents("com.zk")) {
				// Instances are built by reflection, not by Spring, so each needs a no-argument
				// constructor and gets no injection.
				runnables.add((InitDBDataRunnable) Class.forName(definition.getBeanClassName()).newInstance());
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// The sort is stable, so equal orders keep scan order; BaseAreaInit, with order 1, comes
		// before any runnable with order 2.
		Collections.sort(runnables, new Comparator<InitDBDataRunnable>() {
			public int compare(InitDBDataRunnable a, InitDBDataRunnable b) {
				return Integer.compare(a.getInitOrder(), b.getInitOrder());
			}
		});
		return runnables;
	}
}
