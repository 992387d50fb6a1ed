/*
 * Brackets each JAX-RS call with the persistent session: the request filter begins a transaction
 * before the resource runs, and the response filter commits or rolls back depending on the HTTP
 * status.
 */
package server;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;

import org.orm.PersistentException;
import org.orm.PersistentTransaction;

import com.vp.vpserver.server.model.VPServerDesignPersistentManager;

/** One transaction per REST request: committed after a good response, rolled back after an error. */
public class RestTransactionFilter implements ContainerRequestFilter, ContainerResponseFilter {
	@Override
	public void filter(ContainerRequestContext request) {
		try {
			VPServerDesignPersistentManager.instance().getSession().beginTransaction();
		} catch (PersistentException e) {
			// Failures are rethrown unchecked because the filter methods cannot declare
			// PersistentException.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void filter(ContainerRequestContext request, ContainerResponseContext response) {
		try {
			PersistentTransaction tx = VPServerDesignPersistentManager.instance().getSession().beginTransaction();
			// A status below 400, such as 200 or 302, commits; 400 and above, such as 404 or 500,
			// rolls back.
			if (response.getStatus() < 400) {
				tx.commit();
			} else {
				tx.rollback();
			}
		} catch (PersistentException e) {
			throw new IllegalStateException(e);
		}
	}
}
