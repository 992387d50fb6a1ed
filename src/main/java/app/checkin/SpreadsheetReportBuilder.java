/*
 * Writes a report workbook to a temporary file. It holds a "Projects" sheet, a "Members" sheet
 * with enabled permissions, and one sheet per project with its revision history and any checkouts.
 * Project and member filters from the query limit the rows. Success sets the file on the result,
 * while any exception is logged and leaves the result without a file or success flag.
 */
package app.checkin;

import com.vp.vpserver.server.jsp.UserRightInfo;
import com.vp.vpserver.server.model.TWProject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import server.project.ProjectNames;
import app.session.ChangeSource;
import jxl.CellView;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import lib.model.HistoryResult;
import lib.model.MemberInfo;
import lib.model.ReportQuery;
import lib.model.ReportResult;
import lib.model.RevisionInfo;
import common.logging.ErrorLogger;

public class SpreadsheetReportBuilder {

	public ReportResult build(ReportQuery query, DataAccess da, ChangeSource cs, TWProject[] projects){
		ReportResult rsp = new ReportResult();
		
		WritableFont font = new  WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
		WritableCellFormat style = new WritableCellFormat(font);
		
		WritableWorkbook wb = null;
		try{
			// The file is marked for deletion when the JVM exits, so callers must read it before
			// then.
			File reportFile = File.createTempFile("vpts_gter", "");
			reportFile.deleteOnExit();
			
			wb = Workbook.createWorkbook(reportFile);
			WritableSheet projSheet = wb.createSheet("Projects", 0);
			
			Label cell = new Label(0, 0, "Projects", style);
			projSheet.addCell(cell);
			
			String onlyProjId = query.getProjectId();
			
			for(int i = 0, count = projects.length; i < count; i++){
				TWProject proj = projects[i];
				if(onlyProjId != null && !onlyProjId.equals(proj.getTwId())){
					continue;
				}
				
				String name = ProjectNames.nameOf(proj);
				// Rows follow the project's position in the full array, so row i + 1 belongs to
				// projects[i].
				cell = new Label(0, i + 1, name);
				projSheet.addCell(cell);
			}
			
			autoFitSheet(projSheet);

			WritableSheet memberSheet = wb.createSheet("Members", 1);
			
			cell = new Label(0, 0, "Name", style);
			memberSheet.addCell(cell);
			cell = new Label(1, 0, "Permissions", style);
			memberSheet.addCell(cell);
			
			String onlyMemberId = query.getMemberId();
			
			MemberInfo[] members = da.getMemberList().getMembers();
			if(members != null){
				for(int mi = 0, mc = members.length; mi < mc; mi++){
					MemberInfo member = members[mi];
					if(onlyMemberId != null && !onlyMemberId.equals(member.getId())){
						continue;
					}
					
					cell = new Label(0, mi + 1, member.getName());
					memberSheet.addCell(cell);
					
					UserRightInfo[] rights = member.getRights();
					if(rights != null){
						int count = rights.length;
						if(count > 0){
							for(int i = 0; i < count; i++){
								if(rights[i].isEnable()){
									String permDescription = rights[i].getKey();
									// Permission keys have " user" rewritten to " member", so
									// "Edit user" appears as "Edit member".
									permDescription = permDescription.replaceAll(" user", " member");
									
									// Each right gets its own column, 1 + i, on the member's row.
									cell = new Label(1 + i, mi + 1, permDescription);
									memberSheet.addCell(cell);
								}
							}
						}
						
					}
				}
			}
			
			autoFitSheet(memberSheet);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			
			String onlyHistoryId = query.getProjectId();
			long fromDate = query.getFromDate();
			long toDate = query.getToDate();
			
			for(int i = 0, count = projects.length; i < count; i++){
				TWProject proj = projects[i];
				if(onlyHistoryId != null && !onlyHistoryId.equals(proj.getTwId())){
					continue;
				}
				
				String name = ProjectNames.nameOf(proj);

				// Sheet position 2 + i follows the project's array index, after the two fixed
				// sheets.
				WritableSheet sheet = wb.createSheet(name, 2 + i);
				cell = new Label(0, 0, "Project " + name + " History", style);
				sheet.addCell(cell);

				int offset = 2;
				
				cell = new Label(0, offset, "Revision", style);
				sheet.addCell(cell);

				cell = new Label(1, offset, "Member", style);
				sheet.addCell(cell);

				cell = new Label(2, offset, "Date/Time", style);
				sheet.addCell(cell);

				cell = new Label(3, offset, "Remarks", style);
				sheet.addCell(cell);
				
				// Revision rows start at row 3, below the title in row 0 and the header in row 2.
				offset++;
				
				HistoryResult history = da.getHistory(cs, proj.getTwId(), null, null);
				if(history != null){
					RevisionInfo[] revisions = history.getRevisions();
					
					int rl = revisions == null ? 0 : revisions.length;
					
					for(int ri = rl - 1; ri >= 0; ri--){
						RevisionInfo rev = revisions[ri];
						long revDate = rev.getDate();
						// Both bounds are exclusive, and a toDate of zero or less means no upper
						// bound.
						if(fromDate < revDate && (toDate <= 0 || revDate < toDate)){
							// The row comes from the revision's array position, ri + offset, not
							// from the reverse loop order.
							cell = new Label(0, ri + offset, rev.getRevision() + "");
							sheet.addCell(cell);
							
							cell = new Label(1, ri + offset, rev.getMember());
							sheet.addCell(cell);
							
							cell = new Label(2, ri + offset, sdf.format(new Date(revDate)));
							sheet.addCell(cell);
		
							String remarks = rev.getRemarks();
							if(remarks != null){
								cell = new Label(3, ri + offset, remarks);
								sheet.addCell(cell);
							}
						}
					}
					
					// All rl rows are reserved even when some revisions are filtered out.
					offset += rl;
				}
				
				CheckoutEntry[] entries = new CheckoutFinder().find(proj, query);
				
				if(entries != null && entries.length > 0){
					// With three revisions offset is 6; this makes "Checkout" row 7, the header
					// row 8 and the first entry row 9.
					offset++;
					cell = new Label(0, offset, "Checkout", style);
					sheet.addCell(cell);
					
					offset++;
					
					cell = new Label(0, offset, "Revision", style);
					sheet.addCell(cell);

					cell = new Label(1, offset, "Member", style);
					sheet.addCell(cell);

					cell = new Label(2, offset, "Date/Time", style);
					sheet.addCell(cell);
					
					for(int entryIndex = 0, ce = entries.length; entryIndex < ce; entryIndex++, offset++){
						CheckoutEntry ent = entries[entryIndex];

						cell = new Label(0, offset + 1, ent.getRevision());
						sheet.addCell(cell);
						
						cell = new Label(1, offset + 1, ent.getMember());
						sheet.addCell(cell);

						cell = new Label(2, offset + 1, ent.getDate());
						sheet.addCell(cell);
					}
				}
				
				autoFitSheet(sheet);
			}
			
			// write() must come before close(); the error path only closes the workbook.
			wb.write();
			wb.close();
			
			rsp.setSuccess(true);
			rsp.setFile(reportFile);
		}
		catch(Exception ex){
			ErrorLogger.logException(ex);
			if(wb != null){
				try{
					wb.close();
				}
				catch(Exception closeEx){
					ErrorLogger.logException(closeEx);
				}
			}
		}
		
		return rsp;
	}
	
    /**
     * Only columns that already hold cells are autosized, so call this after a sheet is filled.
     */
    private void autoFitSheet(WritableSheet sheet){
    	for(int i = 0, count = sheet.getColumns(); i < count; i++){
    		CellView view = new CellView();
    		view.setAutosize(true);
    		sheet.setColumnView(i, view);
    	}
    }

}
