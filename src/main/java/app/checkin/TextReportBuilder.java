/*
 * Builds a plain-text report with a project list, a members table with enabled permissions, and
 * each project's revision history and checkouts. The query's project id, member id and date range
 * filter the content. Tables are padded into aligned columns by appendTable, and headings are
 * underlined with "=" rules from makeRule.
 */
package app.checkin;

import com.vp.vpserver.server.jsp.UserRightInfo;
import com.vp.vpserver.server.model.TWProject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.orm.PersistentException;

import server.project.ProjectNames;
import app.session.ChangeSource;
import lib.model.HistoryResult;
import lib.model.MemberInfo;
import lib.model.ReportQuery;
import lib.model.ReportResult;
import lib.model.RevisionInfo;

public class TextReportBuilder{
	public ReportResult build(ReportQuery query, DataAccess da, ChangeSource cs, TWProject[] projs) throws PersistentException{
		ReportResult rsp = new ReportResult();
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("Teamwork Server Report\n");
		sb.append("\n");
		
		String heading = "Projects List";
		// The rule under the heading grows to the longest project name; with names of 8 and 20
		// characters it is 20 characters wide.
		int ruleLength = heading.length();
		
		String onlyProjId = query.getProjectId();
		
		List<String> projList = new ArrayList<String>();
		
		for(int i = 0, count = projs == null ? 0 : projs.length; i < count; i++){
			TWProject proj = projs[i];
			if(onlyProjId != null && !onlyProjId.equals(proj.getTwId())){
				continue;
			}
			
			String name = ProjectNames.nameOf(proj);
			
			projList.add(name);
			
			if(name != null){
				ruleLength = Math.max(ruleLength, name.length());
			}
		}
		
		sb.append(heading);
		sb.append("\n");
		sb.append(makeRule(ruleLength));
		sb.append("\n");
		
		for(int i = 0, count = projList.size(); i < count; i++){
			sb.append(projList.get(i));
			sb.append("\n");
		}
		
		sb.append("\n");

		String onlyMemberId = query.getMemberId();
		
		MemberInfo[] members = da.getMemberList().getMembers();
		if(members != null){
			// Sized for every member plus the header; rows for filtered-out members stay as two
			// nulls.
			String[][] table = new String[members.length + 1][2];
			
			int rc = 0;
			
			table[0] = new String[]{"Name", "Permissions"};
			rc++;
			
			for(
				int mi = 0, count = members.length; 
				mi < count; 
				mi++){
					
				MemberInfo member = members[mi];
				if(onlyMemberId != null && !onlyMemberId.equals(member.getId())){
					continue;
				}

				table[rc][0] = member.getName();
				
				UserRightInfo[] rights = member.getRights();
				if(rights != null){
					int ac = rights.length;
					if(ac > 0){
						// Each enabled right is followed by ", ", so "Read, Write, " is cut to
						// "Read, Write" below.
						StringBuffer permText = new StringBuffer();
						
						for(int i = 0; i < ac; i++){
							if(rights[i].isEnable()){
								String permDescription = rights[i].getKey();
								permDescription = permDescription.replaceAll(" user", " member");
								
								permText.append(permDescription);
								permText.append(", ");
							}
						}
						
						int permTextLength = permText.length();
						if(permTextLength > 0){
							// Members with no enabled rights keep a null permissions cell, which
							// prints as padding only.
							table[rc][1] = permText.substring(0, permTextLength - 2);
						}
					}
				}
				
				rc++;
			}
			
			sb.append("Members");
			sb.append("\n");
			
			appendTable(table, sb, true);
		}

		sb.append("\n");
		
		heading = "Project History";
		sb.append(heading);
		sb.append("\n");

		sb.append(makeRule(heading.length()));
		sb.append("\n");
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		
		String onlyHistoryId = query.getProjectId();
		long fromDate = query.getFromDate();
		long toDate = query.getToDate();
		
		for(int i = 0, count = projs == null ? 0 : projs.length; i < count; i++){
			TWProject proj = projs[i];
			if(onlyHistoryId != null && !onlyHistoryId.equals(proj.getTwId())){
				continue;
			}
			
			sb.append(ProjectNames.nameOf(proj));
			sb.append("\n");

			HistoryResult history = da.getHistory(cs, proj.getTwId(), null, null);
			if(history != null){
				RevisionInfo[] revisions = history.getRevisions();
				
				int rl = revisions == null ? 0 : revisions.length;
				// Rows are allocated for all revisions; rows for revisions outside the date range
				// stay null-filled.
				String[][] table = new String[rl + 1][4];
				int rc = 0;

				table[rc++] = new String[]{"Revision", "Member", "Date/Time", "Remarks"};
				
				for(int ri = rl - 1; ri >= 0; ri--){
					RevisionInfo rev = revisions[ri];
					long revDate = rev.getDate();
					// Both bounds are exclusive, and a toDate of zero or less means no upper
					// bound.
					if(fromDate < revDate && (toDate <= 0 || revDate < toDate)){
						table[rc++] = new String[]
						{
							rev.getRevision() + "",
							rev.getMember(),
							sdf.format(new Date(revDate)),
							rev.getRemarks(),
						};
					}
				}
				
				appendTable(table, sb, true);
			}
			
			sb.append("\n");
			
			CheckoutEntry[] entries = new CheckoutFinder().find(proj, query);
			
			if(entries != null && entries.length > 0){
				sb.append("Checkout ");
				sb.append("\n");
				
				String[][] table = new String[entries.length + 1][3];
				
				int rc = 0;
				
				table[rc++] = new String[]{"Revision", "Member", "Date/Time"};

				for(int entryIndex = 0, ce = entries.length; entryIndex < ce; entryIndex++){
					CheckoutEntry ent = entries[entryIndex];
					
					table[rc] = new String[]{ent.getRevision(), ent.getMember(), ent.getDate()};;
					
					rc++;
				}
				
				// The checkout table is printed without a top rule.
				appendTable(table, sb, false);
				
				sb.append("\n");
			}
		}
		
		// This builder succeeds whenever it returns; a database error propagates to the caller.
		rsp.setSuccess(true);
		rsp.setText(sb.toString());
		
		return rsp;
	}

	/**
	 * Returns length "=" characters, or an empty string for zero.
	 */
	private String makeRule(int length){
		StringBuffer sb = new StringBuffer(length);
		
		for(int i = 0; i < length; i++){
			sb.append("=");
		}
		
		return sb.toString();
	}

	/**
	 * The first row sets the column count, so no row may be longer than table[0].
	 */
	private void appendTable(String[][] table, StringBuffer sb, boolean topRule){
		if(table != null){
			int[] lengths = new int[table[0].length];
			for(int j = 0; j < table.length; j++){
				String[] row = table[j];
				
				int rl = row.length;
				for(int i = 0; i < rl; i++){
					String cell = row[i];
					if(cell != null){
						lengths[i] = Math.max(lengths[i], cell.length());
					}
				}
			}
			
			for(int i = 0, count = lengths.length; i < count; i++){
				// Each column is padded two characters past its widest cell; with "Name" and
				// "Alice" that column is 7 wide.
				lengths[i] += 2;
			}
			
			// The top rule spans the sum of all padded widths.
			if(topRule){
				int totalLength = 0;
				for(int i = lengths.length - 1; i >= 0; i--){
					totalLength += lengths[i];
				}
				
				sb.append(makeRule(totalLength));
				sb.append("\n");
			}

			for(int j = 0; j < table.length; j++){
				String[] row = table[j];
				
				int rl = row.length;
				for(int i = 0; i < rl; i++){
					String cell = row[i];
					
					int tl = 0;
					if(cell != null){
						sb.append(cell);
						tl = cell.length();
					}
					
					// The last cell is not padded and ends the line.
					if(i == rl - 1){
						sb.append("\n");
					}
					else{ 
						int diff = lengths[i] - tl;
						for(int d = 0; d < diff; d++){
							sb.append(" ");
						}
					}
				}
			}
		}
	}

}
