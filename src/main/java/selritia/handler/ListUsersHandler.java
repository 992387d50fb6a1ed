/*
 * Lists active users as id, name and email, and can leave out users already linked to a given
 * project or branch. It builds a criteria query on users and joins their info under the alias
 * "info". SamlProvider and the filters below narrow the query, which then projects three info
 * columns. Each returned row becomes a TWKSelriTiaUser. Only PersistentException is caught and
 * turned into an error message, so other exceptions leave handle.
 */
package selritia.handler;

import com.vp.selritia.model.TWKSelriTiaUser;
import com.vp.selritia.model.TWKSelritiaListUsersRequestData;
import com.vp.selritia.model.TWKSelritiaListUsersResultData;
import com.vp.selritia.model.TWKSelritiaRequest;
import com.vp.selritia.model.TWKSelritiaResult;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;
import com.vp.vpserver.server.model.TWBranch;
import com.vp.vpserver.server.model.TWBranchDAO;
import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.TWProjectDAO;
import com.vp.vpserver.server.model.VPUserCriteria;
import com.vp.vpserver.server.model.VPUserDetachedCriteria;
import com.vp.vpserver.server.model.VPUserInfoCriteria;
import java.util.ArrayList;
import java.util.List;
import org.hibernate.criterion.Projections;
import org.orm.PersistentException;
import app.saml.SamlProvider;
import common.logging.ErrorLogger;

public class ListUsersHandler extends SelriTiaHandler {

    public ListUsersHandler(SelriTiaClientRefreshHash hash, String sessionId) {
        super(hash, sessionId);
    }

    @Override
    public TWKSelritiaResult handle(TWKSelritiaRequest request) {

        TWKSelritiaListUsersRequestData reqData = (TWKSelritiaListUsersRequestData) request.getRequestData();
        TWKSelritiaResult result = new TWKSelritiaResult();
        TWKSelritiaListUsersResultData resultData = new TWKSelritiaListUsersResultData();

        try {
            VPUserCriteria criteria = new VPUserCriteria();
            SamlProvider.apply(criteria);
            criteria.TwActive.eq(true);
            // The projection paths such as info.name refer to the alias "info", so renaming one
            // means renaming the other.
            VPUserInfoCriteria userInfoCriteria = new VPUserInfoCriteria(criteria.createCriteria("info", "info"));
            userInfoCriteria.email.ne("Admin");

            // A null exclude id skips the subquery, so every user matching the other filters is
            // returned.
            String projectId = reqData.getExcludeProjectId();
            if (projectId != null) {
                VPUserDetachedCriteria detachedCriteria = new VPUserDetachedCriteria();
                // The id is first tried as a project id, and it is tried as a branch id only if no
                // project is found.
                TWProject project = TWProjectDAO.loadByTwId(projectId);
                if (project != null) {
                    detachedCriteria.createVPUser_TWProjectCriteria().tWProjectId.eq(project.getId());
                } else {
                    // try as branch
                    TWBranch branch = TWBranchDAO.loadByTwId(projectId);
                    // When neither a project nor a branch is found, the subquery filters on branch
                    // id -1.
                    detachedCriteria.createVPUser_TWProjectCriteria().tWBranchId.eq(branch == null ? -1 : branch.getId());
                }
                // The subquery selects user ids, and notIn keeps only the users whose id is not
                // among those linked to the project or branch.
                detachedCriteria.setProjection(Projections.property("Id"));
                criteria.Id.notIn(detachedCriteria);
            }

            // The projection order fixes the column positions read below: 0 is the info id, 1 is
            // the name and 2 is the email.
            criteria.setProjection(Projections.projectionList().add(Projections.property("info.userInfoId"))
                    .add(Projections.property("info.name")).add(Projections.property("info.email")));

            List<?> rows = criteria.list();
            List<TWKSelriTiaUser> users = new ArrayList<TWKSelriTiaUser>();

            for (Object row : rows) {
                Object[] columns = (Object[]) row;
                TWKSelriTiaUser user = new TWKSelriTiaUser();
                // The id is read as a Number and narrowed to int, so the mapping doesn't depend on
                // which numeric type the query returns.
                user.setId(((Number) columns[0]).intValue());
                user.setName((String) columns[1]);
                user.setEmail((String) columns[2]);
                users.add(user);
            }
            resultData.setUsers(users.toArray(new TWKSelriTiaUser[users.size()]));
        } catch (PersistentException e) {
            ErrorLogger.log(e);
            resultData.setErrorMessage(e.getMessage());
        }

        result.setResultData(resultData);
        return result;
    }

}
