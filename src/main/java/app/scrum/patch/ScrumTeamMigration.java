/*
 * Adds team tables to the scrum data and fills them from existing projects. getUpgradeScripts
 * supplies DDL for each database dialect. That DDL creates ScTeam, ScTeamMember, ScSprintTeam and
 * ScSprintTeamMember, adds a ScTeamId column to UxUserStory, and links them with unique indexes
 * and foreign keys. patchDefaultTeams walks every organization, sets it as the current one in
 * CloudContext, and calls createDefaultTeam for each scrum project. createDefaultTeam builds one
 * team per project that has sprints, copies the project's members into it and into a team for each
 * sprint, and points each sprint's user stories at the new team; it writes into the tables the
 * scripts create.
 */
package app.scrum.patch;

import com.vp.vpserver.server.model.ScSprintTeam;
import com.vp.vpserver.server.model.ScSprintTeamDAO;
import com.vp.vpserver.server.model.ScSprintTeamMember;
import com.vp.vpserver.server.model.ScSprintTeamMemberDAO;
import com.vp.vpserver.server.model.ScTeam;
import com.vp.vpserver.server.model.ScTeamDAO;
import com.vp.vpserver.server.model.ScTeamMember;
import com.vp.vpserver.server.model.ScTeamMemberDAO;
import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.TWProjectCriteria;
import com.vp.vpserver.server.model.UxSprint;
import com.vp.vpserver.server.model.UxSprintCriteria;
import com.vp.vpserver.server.model.UxSprintDAO;
import com.vp.vpserver.server.model.UxUserStory;
import com.vp.vpserver.server.model.UxUserStoryCriteria;
import com.vp.vpserver.server.model.VPOrganizationCriteria;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.VPUserInfo;
import com.vp.vpserver.server.model.VPUser_TWProject;
import com.vp.vpserver.server.model.VPUser_TWProjectCriteria;
import com.vp.vpserver.server.scrum.rest.ScUserStoryResource.Util.UserStory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hibernate.criterion.Projections;
import org.orm.PersistentException;
import org.orm.PersistentSession;

import app.cloud.CloudContext;
import app.dbpatch.DatabasePatch;
import app.dbpatch.PatchStatement;

import util.time.Duration;
import common.logging.ErrorLogger;
import common.util.IdFactory;

/**
 * Extends DatabasePatch by overriding its version, upgrade-script, rollback-script and data hooks.
 */
public class ScrumTeamMigration extends DatabasePatch
{

   /**
    * Returns a constant version string; nothing in this class computes it.
    */
   @Override
   public String getVersion()
   {
      return "20190301";
   }

   /**
    * Picks the DDL by the number getScript() returns, and each case label is commented with the
    * database it targets. Every list adds the UxUserStory column and creates the four tables
    * before any foreign key. Each constraint refers to a table or column that must already exist
    * when it runs.
    */
   @Override
   protected PatchStatement[] getUpgradeScripts()
   {
      switch (getScript())
      {
         // Oracle
         case 1:
            // This Oracle list creates four sequences next to the tables, because the Id columns
            // here have no default or auto-increment.
            return PatchStatement.of(new String[] {
                  "ALTER TABLE UxUserStory ADD ScTeamId number(10)",
                  "CREATE SEQUENCE seq_ScSprintTeam",
                  "CREATE SEQUENCE seq_ScSprintTeamMember",
                  "CREATE SEQUENCE seq_ScTeam",
                  "CREATE SEQUENCE seq_ScTeamMember",
                  "CREATE TABLE ScSprintTeam (Id number(10) NOT NULL, ScTeamId number(10), UxSprintId number(11), OrgId number(10) DEFAULT 1 NOT NULL, ProcessTwProjectId varchar2(255), SprintTeamId number(10) NOT NULL, ProcessProcessId varchar2(255), VpId varchar2(16), BaggageId varchar2(16), ModifiedAt number(20) NOT NULL, PRIMARY KEY (Id))",
                  "CREATE TABLE ScSprintTeamMember (Id number(10) NOT NULL, ScSprintTeamId number(10), UserInfoId number(10) NOT NULL, Role number(10) NOT NULL, OrgId number(10) DEFAULT 1 NOT NULL, SprintTeamMemberId number(10) NOT NULL, VpId varchar2(16), BaggageId varchar2(16), ModifiedAt number(20) NOT NULL, PRIMARY KEY (Id))",
                  "CREATE TABLE ScTeam (Id number(10) NOT NULL, OrgId number(10) DEFAULT 1 NOT NULL, Name nvarchar2(255), Description clob, ProjectId number(11), TeamId number(10) NOT NULL, Status number(6) DEFAULT 1 NOT NULL, VpId varchar2(16), BaggageId varchar2(16), ModifiedAt number(20) NOT NULL, PRIMARY KEY (Id))",
                  "CREATE TABLE ScTeamMember (Id number(10) NOT NULL, ScTeamId number(10) NOT NULL, UserInfoId number(10) NOT NULL, Role number(10) NOT NULL, OrgId number(10) DEFAULT 1 NOT NULL, PRIMARY KEY (Id))",
                  "CREATE INDEX ScSprintTeam_OrgId ON ScSprintTeam (OrgId)",
                  "CREATE INDEX ScSprintTeamMember_OrgId ON ScSprintTeamMember (OrgId)",
                  "CREATE UNIQUE INDEX ScSprintTeam_OrgId_SprintTeamId ON ScSprintTeam (OrgId, SprintTeamId)",
                  "CREATE UNIQUE INDEX ScTeam_OrgId_TeamId ON ScTeam (OrgId, TeamId)",
                  "CREATE UNIQUE INDEX ScSTM_OrgId_SprintTeamMemberId ON ScSprintTeamMember (OrgId, SprintTeamMemberId)",
                  "CREATE INDEX ScTeamMember_OrgId ON ScTeamMember (OrgId)",
                  "ALTER TABLE UxUserStory ADD CONSTRAINT FKUxUserStor81000 FOREIGN KEY (ScTeamId) REFERENCES ScTeam (Id)",
                  "ALTER TABLE ScTeamMember ADD CONSTRAINT FKScTeamMemb759454 FOREIGN KEY (ScTeamId) REFERENCES ScTeam (Id)",
                  "ALTER TABLE ScSprintTeamMember ADD CONSTRAINT FKScSprintTe917922 FOREIGN KEY (ScSprintTeamId) REFERENCES ScSprintTeam (Id)",
                  "ALTER TABLE ScSprintTeam ADD CONSTRAINT FKScSprintTe971782 FOREIGN KEY (ScTeamId) REFERENCES ScTeam (Id)",
                  "ALTER TABLE ScSprintTeam ADD CONSTRAINT FKScSprintTe216546 FOREIGN KEY (UxSprintId) REFERENCES UxSprint (Id)"});

         // MySQL
         case 2:
            // MySQL declares the ScTeamMember OrgId index inline with INDEX (OrgId) instead of a
            // separate CREATE INDEX. This list has no OrgId index statements for ScSprintTeam or
            // ScSprintTeamMember. Ids use AUTO_INCREMENT, and the tables use InnoDB, the MySQL
            // engine that enforces the foreign keys added below.
            return PatchStatement.of(new String[] {
                  "ALTER TABLE UxUserStory ADD COLUMN ScTeamId int(10)",
                  "CREATE TABLE ScSprintTeam (Id int(10) NOT NULL AUTO_INCREMENT, ScTeamId int(10), UxSprintId int(11), OrgId int(10) DEFAULT 1 NOT NULL, ProcessTwProjectId varchar(255), SprintTeamId int(10) NOT NULL, ProcessProcessId varchar(255), VpId varchar(16), BaggageId varchar(16), ModifiedAt bigint(20) NOT NULL, PRIMARY KEY (Id)) ENGINE=InnoDB",
                  "CREATE TABLE ScSprintTeamMember (Id int(10) NOT NULL AUTO_INCREMENT, ScSprintTeamId int(10), UserInfoId int(10) NOT NULL, Role int(10) NOT NULL, OrgId int(10) DEFAULT 1 NOT NULL, SprintTeamMemberId int(10) NOT NULL, VpId varchar(16), BaggageId varchar(16), ModifiedAt bigint(20) NOT NULL, PRIMARY KEY (Id)) ENGINE=InnoDB",
                  "CREATE TABLE ScTeam (Id int(10) NOT NULL AUTO_INCREMENT, OrgId int(10) DEFAULT 1 NOT NULL, Name varchar(255), Description text, ProjectId int(11), TeamId int(10) NOT NULL, Status smallint(6) DEFAULT 1 NOT NULL, VpId varchar(16), BaggageId varchar(16), ModifiedAt bigint(20) NOT NULL, PRIMARY KEY (Id)) ENGINE=InnoDB",
                  "CREATE TABLE ScTeamMember (Id int(10) NOT NULL AUTO_INCREMENT, ScTeamId int(10) NOT NULL, UserInfoId int(10) NOT NULL, Role int(10) NOT NULL, OrgId int(10) DEFAULT 1 NOT NULL, PRIMARY KEY (Id), INDEX (OrgId)) ENGINE=InnoDB",
                  "CREATE UNIQUE INDEX ScSprintTeam_OrgId_SprintTeamId ON ScSprintTeam (OrgId, SprintTeamId)",
                  "CREATE UNIQUE INDEX ScTeam_OrgId_TeamId ON ScTeam (OrgId, TeamId)",
                  "CREATE UNIQUE INDEX ScSTM_OrgId_SprintTeamMemberId ON ScSprintTeamMember (OrgId, SprintTeamMemberId)",
                  "ALTER TABLE ScTeamMember ADD CONSTRAINT FKScTeamMemb759454 FOREIGN KEY (ScTeamId) REFERENCES ScTeam (Id)",
                  "ALTER TABLE UxUserStory ADD CONSTRAINT FKUxUserStor81000 FOREIGN KEY (ScTeamId) REFERENCES ScTeam (Id)",
                  "ALTER TABLE ScSprintTeamMember ADD CONSTRAINT FKScSprintTe917922 FOREIGN KEY (ScSprintTeamId) REFERENCES ScSprintTeam (Id)",
                  "ALTER TABLE ScSprintTeam ADD CONSTRAINT FKScSprintTe971782 FOREIGN KEY (ScTeamId) REFERENCES ScTeam (Id)",
                  "ALTER TABLE ScSprintTeam ADD CONSTRAINT FKScSprintTe216546 FOREIGN KEY (UxSprintId) REFERENCES UxSprint (Id)"});

         // SQL Server
         case 3:
            // Ids use IDENTITY, and optional columns say NULL explicitly. Unicode text uses
            // nvarchar for Name and ntext for Description.
            return PatchStatement.of(new String[] {
                  "ALTER TABLE UxUserStory ADD ScTeamId int NULL",
                  "CREATE TABLE ScSprintTeam (Id int IDENTITY NOT NULL, ScTeamId int NULL, UxSprintId int NULL, OrgId int DEFAULT 1 NOT NULL, ProcessTwProjectId varchar(255) NULL, SprintTeamId int NOT NULL, ProcessProcessId varchar(255) NULL, VpId varchar(16) NULL, BaggageId varchar(16) NULL, ModifiedAt bigint NOT NULL, PRIMARY KEY (Id))",
                  "CREATE TABLE ScSprintTeamMember (Id int IDENTITY NOT NULL, ScSprintTeamId int NULL, UserInfoId int NOT NULL, Role int NOT NULL, OrgId int DEFAULT 1 NOT NULL, SprintTeamMemberId int NOT NULL, VpId varchar(16) NULL, BaggageId varchar(16) NULL, ModifiedAt bigint NOT NULL, PRIMARY KEY (Id))",
                  "CREATE TABLE ScTeam (Id int IDENTITY NOT NULL, OrgId int DEFAULT 1 NOT NULL, Name nvarchar(255) NULL, Description ntext NULL, ProjectId int NULL, TeamId int NOT NULL, Status smallint DEFAULT 1 NOT NULL, VpId varchar(16) NULL, BaggageId varchar(16) NULL, ModifiedAt bigint NOT NULL, PRIMARY KEY (Id))",
                  "CREATE TABLE ScTeamMember (Id int IDENTITY NOT NULL, ScTeamId int NOT NULL, UserInfoId int NOT NULL, Role int NOT NULL, OrgId int DEFAULT 1 NOT NULL, PRIMARY KEY (Id))",
                  "CREATE INDEX ScSprintTeam_OrgId ON ScSprintTeam (OrgId)",
                  "CREATE INDEX ScSprintTeamMember_OrgId ON ScSprintTeamMember (OrgId)",
                  "CREATE UNIQUE INDEX ScSprintTeam_OrgId_SprintTeamId ON ScSprintTeam (OrgId, SprintTeamId)",
                  "CREATE UNIQUE INDEX ScTeam_OrgId_TeamId ON ScTeam (OrgId, TeamId)",
                  "CREATE UNIQUE INDEX ScSTM_OrgId_SprintTeamMemberId ON ScSprintTeamMember (OrgId, SprintTeamMemberId)",
                  "CREATE INDEX ScTeamMember_OrgId ON ScTeamMember (OrgId)",
                  "ALTER TABLE ScTeamMember ADD CONSTRAINT FKScTeamMemb759454 FOREIGN KEY (ScTeamId) REFERENCES ScTeam (Id)",
                  "ALTER TABLE UxUserStory ADD CONSTRAINT FKUxUserStor81000 FOREIGN KEY (ScTeamId) REFERENCES ScTeam (Id)",
                  "ALTER TABLE ScSprintTeamMember ADD CONSTRAINT FKScSprintTe917922 FOREIGN KEY (ScSprintTeamId) REFERENCES ScSprintTeam (Id)",
                  "ALTER TABLE ScSprintTeam ADD CONSTRAINT FKScSprintTe971782 FOREIGN KEY (ScTeamId) REFERENCES ScTeam (Id)",
                  "ALTER TABLE ScSprintTeam ADD CONSTRAINT FKScSprintTe216546 FOREIGN KEY (UxSprintId) REFERENCES UxSprint (Id)"});

         // PostgreSQL
         case 4:
            // SERIAL gives each Id an implicit sequence. int4 and int8 match the 32-bit and 64-bit
            // widths the other dialects use for ids and ModifiedAt.
            return PatchStatement.of(new String[] {
                  "ALTER TABLE UxUserStory ADD ScTeamId int4",
                  "CREATE TABLE ScSprintTeam (Id SERIAL NOT NULL, ScTeamId int4, UxSprintId int4, OrgId int4 DEFAULT 1 NOT NULL, ProcessTwProjectId varchar(255), SprintTeamId int4 NOT NULL, ProcessProcessId varchar(255), VpId varchar(16), BaggageId varchar(16), ModifiedAt int8 NOT NULL, PRIMARY KEY (Id))",
                  "CREATE TABLE ScSprintTeamMember (Id SERIAL NOT NULL, ScSprintTeamId int4, UserInfoId int4 NOT NULL, Role int4 NOT NULL, OrgId int4 DEFAULT 1 NOT NULL, SprintTeamMemberId int4 NOT NULL, VpId varchar(16), BaggageId varchar(16), ModifiedAt int8 NOT NULL, PRIMARY KEY (Id))",
                  "CREATE TABLE ScTeam (Id SERIAL NOT NULL, OrgId int4 DEFAULT 1 NOT NULL, Name varchar(255), Description text, ProjectId int4, TeamId int4 NOT NULL, Status int2 DEFAULT 1 NOT NULL, VpId varchar(16), BaggageId varchar(16), ModifiedAt int8 NOT NULL, PRIMARY KEY (Id))",
                  "CREATE TABLE ScTeamMember (Id SERIAL NOT NULL, ScTeamId int4 NOT NULL, UserInfoId int4 NOT NULL, Role int4 NOT NULL, OrgId int4 DEFAULT 1 NOT NULL, PRIMARY KEY (Id))",
                  "CREATE INDEX ScSprintTeam_OrgId ON ScSprintTeam (OrgId)",
                  "CREATE INDEX ScSprintTeamMember_OrgId ON ScSprintTeamMember (OrgId)",
                  "CREATE UNIQUE INDEX ScSprintTeam_OrgId_SprintTeamId ON ScSprintTeam (OrgId, SprintTeamId)",
                  "CREATE UNIQUE INDEX ScTeam_OrgId_TeamId ON ScTeam (OrgId, TeamId)",
                  "CREATE UNIQUE INDEX ScSTM_OrgId_SprintTeamMemberId ON ScSprintTeamMember (OrgId, SprintTeamMemberId)",
                  "CREATE INDEX ScTeamMember_OrgId ON ScTeamMember (OrgId)",
                  "ALTER TABLE UxUserStory ADD CONSTRAINT FKUxUserStor81000 FOREIGN KEY (ScTeamId) REFERENCES ScTeam (Id)",
                  "ALTER TABLE ScTeamMember ADD CONSTRAINT FKScTeamMemb759454 FOREIGN KEY (ScTeamId) REFERENCES ScTeam (Id)",
                  "ALTER TABLE ScSprintTeamMember ADD CONSTRAINT FKScSprintTe917922 FOREIGN KEY (ScSprintTeamId) REFERENCES ScSprintTeam (Id)",
                  "ALTER TABLE ScSprintTeam ADD CONSTRAINT FKScSprintTe971782 FOREIGN KEY (ScTeamId) REFERENCES ScTeam (Id)",
                  "ALTER TABLE ScSprintTeam ADD CONSTRAINT FKScSprintTe216546 FOREIGN KEY (UxSprintId) REFERENCES UxSprint (Id)"});

         // HyperSQL
         case 5:
            // Ids are GENERATED BY DEFAULT AS IDENTITY, so an insert that supplies its own Id is
            // still accepted.
            return PatchStatement.of(new String[] {
                  "ALTER TABLE UxUserStory ADD COLUMN ScTeamId integer",
                  "CREATE TABLE ScSprintTeam (Id integer GENERATED BY DEFAULT AS IDENTITY, ScTeamId integer, UxSprintId integer, OrgId integer DEFAULT 1 NOT NULL, ProcessTwProjectId varchar(255), SprintTeamId integer NOT NULL, ProcessProcessId varchar(255), VpId varchar(16), BaggageId varchar(16), ModifiedAt bigint NOT NULL, PRIMARY KEY (Id))",
                  "CREATE TABLE ScSprintTeamMember (Id integer GENERATED BY DEFAULT AS IDENTITY, ScSprintTeamId integer, UserInfoId integer NOT NULL, Role integer NOT NULL, OrgId integer DEFAULT 1 NOT NULL, SprintTeamMemberId integer NOT NULL, VpId varchar(16), BaggageId varchar(16), ModifiedAt bigint NOT NULL, PRIMARY KEY (Id))",
                  "CREATE TABLE ScTeam (Id integer GENERATED BY DEFAULT AS IDENTITY, OrgId integer DEFAULT 1 NOT NULL, Name varchar(255), Description clob, ProjectId integer, TeamId integer NOT NULL, Status smallint DEFAULT 1 NOT NULL, VpId varchar(16), BaggageId varchar(16), ModifiedAt bigint NOT NULL, PRIMARY KEY (Id))",
                  "CREATE TABLE ScTeamMember (Id integer GENERATED BY DEFAULT AS IDENTITY, ScTeamId integer NOT NULL, UserInfoId integer NOT NULL, Role integer NOT NULL, OrgId integer DEFAULT 1 NOT NULL, PRIMARY KEY (Id))",
                  "CREATE INDEX ScSprintTeam_OrgId ON ScSprintTeam (OrgId)",
                  "CREATE INDEX ScSprintTeamMember_OrgId ON ScSprintTeamMember (OrgId)",
                  "CREATE UNIQUE INDEX ScSprintTeam_OrgId_SprintTeamId ON ScSprintTeam (OrgId, SprintTeamId)",
                  "CREATE UNIQUE INDEX ScTeam_OrgId_TeamId ON ScTeam (OrgId, TeamId)",
                  "CREATE UNIQUE INDEX ScSTM_OrgId_SprintTeamMemberId ON ScSprintTeamMember (OrgId, SprintTeamMemberId)",
                  "CREATE INDEX ScTeamMember_OrgId ON ScTeamMember (OrgId)",
                  "ALTER TABLE UxUserStory ADD CONSTRAINT FKUxUserStor81000 FOREIGN KEY (ScTeamId) REFERENCES ScTeam (Id)",
                  "ALTER TABLE ScTeamMember ADD CONSTRAINT FKScTeamMemb759454 FOREIGN KEY (ScTeamId) REFERENCES ScTeam (Id)",
                  "ALTER TABLE ScSprintTeamMember ADD CONSTRAINT FKScSprintTe917922 FOREIGN KEY (ScSprintTeamId) REFERENCES ScSprintTeam (Id)",
                  "ALTER TABLE ScSprintTeam ADD CONSTRAINT FKScSprintTe971782 FOREIGN KEY (ScTeamId) REFERENCES ScTeam (Id)",
                  "ALTER TABLE ScSprintTeam ADD CONSTRAINT FKScSprintTe216546 FOREIGN KEY (UxSprintId) REFERENCES UxSprint (Id)"});
      }
      // Reached for any script number outside 1 to 5; the caller then gets null, not an empty
      // statement list.
      return null;
   }

   /**
    * No rollback statements are supplied; the method returns null rather than an empty array.
    */
   @Override
   protected String[] getRollbackScripts()
   {
      return null;
   }

   /**
    * Runs the data step once per organization and returns true only after all of them finish. An
    * exception from any organization propagates out and ends the loop, so later organizations are
    * not processed by this call.
    */
   @Override
   protected boolean patchDefaultTeams(PersistentSession session) throws PersistentException
   {
      VPOrganizationCriteria organizationCriteria = new VPOrganizationCriteria();
      // The projection on id makes list() return bare id values instead of organization entities,
      // which is why the loop reads them as Number.
      organizationCriteria.setProjection(Projections.property("id"));
      List<Number> organizationIds = organizationCriteria.list();
      for (Number orgId : organizationIds)
      {
         int org = orgId.intValue();
         try
         {
            ErrorLogger.log("Patch Project(s) > Default-Team for organization: " + org + "...");
            // Set before the project query and reset to null in the finally block. The
            // organization therefore never carries over to the next iteration or to code after the
            // patch, even when createDefaultTeam throws.
            CloudContext.setOrganizationId(org);

            // One generator per organization serves all of that organization's projects. The
            // unique indexes pair TeamId, SprintTeamId and SprintTeamMemberId with OrgId, so these
            // ids only have to be unique within one organization.
            SequentialScrumIdGenerator idGenerator = new SequentialScrumIdGenerator();
            TWProjectCriteria projectCriteria = new TWProjectCriteria(session);
            // Only projects whose scrum flag is true get a default team; other projects are left
            // unchanged.
            projectCriteria.scrum.eq(true);
            TWProject[] projects = projectCriteria.listTWProject();
            for (TWProject project : projects)
            {
               createDefaultTeam(project, idGenerator);
            }
            // The flush sits inside the try, so changes are written only for an organization whose
            // projects all completed. On an exception the finally block clears the session without
            // flushing.
            VPServerDesignPersistentManager.instance().getSession().flush();
         }
         finally
         {
            CloudContext.setOrganizationId(null);
            // Clearing after each organization stops the session from holding every project,
            // sprint and story loaded during the whole run.
            VPServerDesignPersistentManager.instance().getSession().clear();
         }
      }
      return true;
   }

   /**
    * Does nothing for a project without sprints. Otherwise it builds one team, one sprint team per
    * sprint, and a member row for each project member in every one of them, then reassigns each
    * sprint's stories to the team. All new ids come from the generator the caller passes in.
    */
   public static void createDefaultTeam(TWProject twProject, ScrumIdGenerator idGenerator) throws PersistentException
   {
      // Three different project identifiers are used: the string twId selects sprints, getId()
      // selects memberships, and getProjectId() becomes the team's ProjectId.
      String twProjectId = twProject.getTwId();
      int dbProjectId = twProject.getProjectId();
      // Grows by 1024 for each object created below, giving 1024 × (1 + S) × (1 + U) for S sprints
      // and U members. For example, 2 sprints and 3 members give 1024 × 3 × 4 = 12288.
      long dataVersion = 0;

      UxSprintCriteria sprintCriteria = new UxSprintCriteria();
      sprintCriteria.twProjectId.eq(twProjectId);
      UxSprint[] sprints = sprintCriteria.listUxSprint();
      // With no sprints the method returns before any team exists, so such a project gets no
      // default team and no usage is recorded for it.
      if (sprints.length == 0)
      {
         return;
      }

      Collection<VPUserInfo> vpUserInfos = new ArrayList<VPUserInfo>();

      VPUser_TWProjectCriteria membershipCriteria = new VPUser_TWProjectCriteria();
      membershipCriteria.tWProjectId.eq(twProject.getId());
      VPUser_TWProject[] vpUserTWProjects = membershipCriteria.listVPUser_TWProject();
      for (VPUser_TWProject vpUserTWProject : vpUserTWProjects)
      {
         // Every membership row is expected to have a user with info. A null user throws here, and
         // a null info is added and fails later at getUserInfoId. A user listed in two rows is
         // added twice and gets two member rows in each team.
         VPUserInfo userInfo = vpUserTWProject.getvPUser().getInfo();

         vpUserInfos.add(userInfo);
      }

      // Copied to an array once, so the team and every sprint team iterate the same member list.
      VPUserInfo[] userInfos = vpUserInfos.toArray(new VPUserInfo[vpUserInfos.size()]);

      ScTeam scTeam = ScTeamDAO.createScTeam();
      dataVersion += 1024;
      // Takes the next team id from the caller's generator; the project's sprint teams and sprint
      // team members draw from the same instance below.
      scTeam.setTeamId(idGenerator.nextTeamId());
      scTeam.setName("Default Team");
      scTeam.setProjectId(dbProjectId);
      scTeam.setVpId(IdFactory.newId());
      scTeam.setBaggageId(IdFactory.newId());
      scTeam.setModifiedAt(System.currentTimeMillis());

      for (VPUserInfo userInfo : userInfos)
      {
         // Every member gets role 1. Members are linked only through setTeam, with no save call of
         // their own, and ScTeamDAO.save runs after all of them are linked.
         ScTeamMember scTeamMember = ScTeamMemberDAO.createScTeamMember();
         dataVersion += 1024;
         scTeamMember.setTeam(scTeam);
         scTeamMember.setUserInfoId(userInfo.getUserInfoId());
         scTeamMember.setRole(1);
      }
      ScTeamDAO.save(scTeam);

      for (UxSprint uxSprint : sprints)
      {
         // Each sprint gets its own sprint team, tied both to that sprint and to the one default
         // team shared by all sprints of the project.
         ScSprintTeam sprintTeam = ScSprintTeamDAO.createScSprintTeam();
         dataVersion += 1024;
         sprintTeam.setSprintTeamId(idGenerator.nextSprintTeamId());
         sprintTeam.setSprint(uxSprint);
         sprintTeam.setTeam(scTeam);
         sprintTeam.setVpId(IdFactory.newId());
         sprintTeam.setBaggageId(IdFactory.newId());
         sprintTeam.setModifiedAt(System.currentTimeMillis());

         for (VPUserInfo userInfo : userInfos)
         {
            // Sprint team members repeat the project member list, each with its own generated id,
            // vpId and baggageId, so S sprints and U members give S × U rows.
            ScSprintTeamMember sprintTeamMember = ScSprintTeamMemberDAO.createScSprintTeamMember();
            dataVersion += 1024;
            sprintTeamMember.setSprintTeamMemberId(idGenerator.nextSprintTeamMemberId());
            sprintTeamMember.setSprintTeam(sprintTeam);
            sprintTeamMember.setUserInfoId(userInfo.getUserInfoId());
            sprintTeamMember.setRole(1);
            sprintTeamMember.setVpId(IdFactory.newId());
            sprintTeamMember.setBaggageId(IdFactory.newId());
            sprintTeamMember.setModifiedAt(System.currentTimeMillis());
         }

         UxUserStoryCriteria storyCriteria = new UxUserStoryCriteria();
         // UserStory.inSprint adds the condition that limits the criteria to this sprint's
         // stories. Each matching story is then moved to the default team, replacing any team it
         // had.
         UserStory.inSprint(storyCriteria, uxSprint);
         UxUserStory[] stories = storyCriteria.listUxUserStory();

         for (UxUserStory uxUserStory : stories)
         {
            uxUserStory.setTeam(scTeam);
         }

         // Saved after its sprint team and members are built and its stories have been reassigned.
         UxSprintDAO.save(uxSprint);
      }

      // At least one sprint exists here, so dataVersion is at least 1024 × 2 × 1 = 2048. Whether
      // usage is recorded therefore depends only on CloudContext.isEnabled().
      if (dataVersion > 0 && CloudContext.isEnabled())
      {
         // The accumulated count is converted by Duration.toDuration and recorded against this
         // project through the organization's usage tracker.
         long duration = Duration.toDuration(dataVersion);
         CloudContext.getInstance().getUsageTracker().record(twProject, duration, 'x', true);
      }
   }
}
