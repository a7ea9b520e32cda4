/*
 * Stamps Hibernate entities just before they are written. On insert and update, ITemporal entities
 * get created and updated dates; on insert, IDomainEntity entities also get the current user's
 * domain id unless their class carries ByPassAutoDomainAssignment. Each value is set both on the
 * entity object and in the event's state array, matching array slots by property name, because
 * Hibernate writes from that array. Both handlers return false, so the operation always goes
 * ahead.
 */
package com.obviro.core.persistence.hibernate;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.ByPassAutoDomainAssignment;
import com.obviro.common.domain.IDomainEntity;
import com.obviro.common.domain.ITemporal;
import com.obviro.core.usermanagement.IDomainUserService;

import java.util.Date;

import org.hibernate.event.PreInsertEvent;
import org.hibernate.event.PreInsertEventListener;
import org.hibernate.event.PreUpdateEvent;
import org.hibernate.event.PreUpdateEventListener;
import org.hibernate.tuple.StandardProperty;

public class InsertAndUpdateEventListener implements PreInsertEventListener, PreUpdateEventListener  {
	
	private static final long serialVersionUID = -7553381215028359579L;

	@Override
	public boolean onPreUpdate(PreUpdateEvent event) {
		// Only ITemporal entities are touched on update; all others pass through unchanged.
		if(event.getEntity() instanceof ITemporal) {
			@SuppressWarnings("rawtypes")
			ITemporal temporal = ITemporal.class.cast(event.getEntity());
			Date date = new Date();
			
			// An update keeps an existing creation date and fills it only when it is missing.
			if(temporal.created() == null) {
				temporal.setCreated(date);
			}
			
			temporal.setUpdated(date);
			
			StandardProperty properties[] = event.getPersister().getEntityMetamodel().getProperties();
			Object state[] = event.getState();
			
			for(int i=0;i<properties.length;i++) {
				// Hibernate has already captured the state array for the update, so setting the
				// entity fields alone would not be written; the array slots must change too.
				if(properties[i].getName().equals("updated")
						|| (properties[i].getName().equals("created") && state[i] == null)) {
					state[i] = date;
				}
			}
		}
		// Returning false tells Hibernate not to veto the update.
		return false;
	}
	
	@Override
	public boolean onPreInsert(PreInsertEvent event) {
		// Entities that are neither temporal nor domain-scoped skip all stamping.
		if(!(event.getEntity() instanceof ITemporal) && !(event.getEntity() instanceof IDomainEntity)) {
			return false;
		}
		
		StandardProperty properties[] = event.getPersister().getEntityMetamodel().getProperties();
		Object state[] = event.getState();
		
		// An entity may implement both interfaces; temporal stamping runs first and domain
		// assignment follows.
		if(event.getEntity() instanceof ITemporal) {
			ITemporal<?> temporal = ITemporal.class.cast(event.getEntity());
			Date date = new Date();
			
			// Unlike on update, insert always overwrites both dates with the same instant.
			temporal.setCreated(date);
			temporal.setUpdated(date);
			
			int stamped = 0;
			// Stops once both created and updated slots are found; stamped counts the matches, at most
			// 2.
			for(int i=0;i<properties.length && stamped<2;i++) {
				if(properties[i].getName().equals("created") || properties[i].getName().equals("updated")) {
					state[i] = date;
					stamped++;
				}
			}
		}
		if(event.getEntity() instanceof IDomainEntity) {
			// The annotation check comes after temporal stamping, so a bypassed class still gets
			// its dates but keeps whatever domain id it already had.
			if(event.getEntity().getClass().isAnnotationPresent(ByPassAutoDomainAssignment.class)) {
				return false;
			}
			
			long domainId = findDomainId();
			
			// A lookup result of -1 is turned into 0, the same value findDomainId returns when the
			// lookup throws.
			if(domainId == -1l) {
				domainId = 0l;
			}
			
			@SuppressWarnings("rawtypes")
			IDomainEntity domainEntity = IDomainEntity.class.cast(event.getEntity());
			domainEntity.setDomainId(domainId);
			
			// Only the first slot named domainId is set; the loop stops once it is found.
			for(int i=0;i<properties.length;i++) {
				if(properties[i].getName().equals("domainId")) {
					state[i] = domainId;
					break;
				}
			}
			
			return false;
		}
		return false;
	}
	
	private long findDomainId() {
		try {
			// Any exception from the service lookup or call is printed and replaced by 0, so the
			// insert carries on.
			return Factory.getInstance(IDomainUserService.class).getDomainIdForCurrentUser();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
