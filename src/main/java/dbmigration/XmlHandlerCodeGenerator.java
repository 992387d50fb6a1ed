/*
 * Reads the Hibernate mapping metadata of every entity binding and writes Java source for one XML
 * saver class and one XML loader class per table into outputDir. It also logs a dependency-ordered
 * table list, factory registration lines and delete blocks as code text. The constructor drives
 * everything in a fixed order: fill referenceTargets, initialize the database setup, log the table
 * order, generate savers, then loaders, then log delete code. The saver pass records, for each
 * entity, the XML element name chosen for each stored collection, and the loader pass reads those
 * names back so both sides use the same element. referenceTargets ties plain id columns to the
 * entity they point at, and both table ordering and loader generation consult it.
 */
package dbmigration;

import com.vp.vpserver.server.model.PmCell;
import com.vp.vpserver.server.model.PmCellItem;
import com.vp.vpserver.server.model.PmColumn;
import com.vp.vpserver.server.model.PmLabel;
import com.vp.vpserver.server.model.PmRow;
import com.vp.vpserver.server.model.Saml2IdP;
import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.TWPublishDiagram;
import com.vp.vpserver.server.model.TWPublishSharedDiagram;
import com.vp.vpserver.server.model.TWPublisherUpdate;
import com.vp.vpserver.server.model.TWPublisherViewer;
import com.vp.vpserver.server.model.TmMessageStory;
import com.vp.vpserver.server.model.TmStory;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.VPUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.MappingException;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.mapping.Backref;
import org.hibernate.mapping.IndexBackref;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.hibernate.mapping.Set;
import org.hibernate.mapping.SimpleValue;
import org.hibernate.mapping.ToOne;
import org.hibernate.mapping.Value;
import org.hibernate.type.BigDecimalType;
import org.hibernate.type.BooleanType;
import org.hibernate.type.CharacterType;
import org.hibernate.type.CollectionType;
import org.hibernate.type.DateType;
import org.hibernate.type.EntityType;
import org.hibernate.type.FloatType;
import org.hibernate.type.ForeignKeyDirection;
import org.hibernate.type.IntegerType;
import org.hibernate.type.LongType;
import org.hibernate.type.ManyToOneType;
import org.hibernate.type.OneToOneType;
import org.hibernate.type.PrimitiveType;
import org.hibernate.type.SetType;
import org.hibernate.type.ShortType;
import org.hibernate.type.StringType;
import org.hibernate.type.TextType;
import org.hibernate.type.TimestampType;
import org.hibernate.type.Type;
import org.orm.PersistentException;

import app.cloud.CloudContext;
import server.setup.DatabaseSetup;

import common.logging.ErrorLogger;

/**
 * Generate XmlSaver and XmlLoader class for each persistent entity.
 * 
 */
public class XmlHandlerCodeGenerator {

	/**
	 * Entry point; the constructor does all of the generation, so creating the object is the whole
	 * run.
	 */
	public static void main(String[] args) {
		CloudContext.init(".");
		new XmlHandlerCodeGenerator();
	}

	/**
	 * Directory that receives the generated XmlSaver and XmlLoader .java files; relative to the
	 * working directory and set once in the constructor.
	 */
	private File outputDir;
	/**
	 * Keys are a fully qualified model class name, a dot and a property name, for plain-valued
	 * columns that hold another entity's id; each value is the target class name. It is filled by
	 * initReferenceTargets and is null until then. Lookups rebuild the same key from
	 * PersistentClass.getClassName() and the property name.
	 */
	private Map<String, String> referenceTargets;

	/**
	 * Create this object and the codes will be generated to ./migration_src/dbmigration/impl/xml/
	 */
	public XmlHandlerCodeGenerator() {
		// Passed to DatabaseSetup, which needs it before any mapping metadata can be read.
		String lWarPath = "./war";
		// Resolved against the process working directory, so the tool must be started from the
		// project root for the files to land in the expected place.
		outputDir = new File("./migration_src/dbmigration/impl/xml");
		ErrorLogger.setEnabled(true);

		// The order matters. Reference targets must exist before printTableOrder reads them. The
		// database setup must run before any mapping metadata is read. The savers must run before
		// the loaders, because they fill lElementNameMaps with the relationship element names the loaders look
		// up. Any exception stops the remaining steps and is only logged, so files already written
		// stay in place.
		try {
			initReferenceTargets();
			new DatabaseSetup(lWarPath).initialize();
			printTableOrder();

			// One inner map per entity, from collection property name to the XML element name the
			// saver used; the saver pass creates and fills them, and the loader pass only reads
			// them.
			Map<PersistentClass, Map<String, String>> lElementNameMaps = new HashMap<PersistentClass, Map<String, String>>();
			generateXmlSavers(lElementNameMaps);
			generateXmlLoaders(lElementNameMaps);
			// Delete code is only logged, never written to a file.
			generateDeleteMethods();
		} catch (Exception e) {
			// Logged and swallowed, so main returns normally even when generation stops part way.
			ErrorLogger.logException(e);
		}
	}

	/**
	 * Property skipped by both savers and loaders, and probed in generateDeleteMethods to decide
	 * whether a delete block is wrapped in an isStandalone check.
	 */
	private final String orgIdProperty = "orgId";

	/**
	 * should not generate property name as child element
	 */
	private final List<String> ignoredProperties = Arrays.asList(new String[] { orgIdProperty });

	/**
	 * Lists id columns that are mapped as plain values rather than associations but still refer to
	 * another entity. For example, the TmMessageStory.storyId entry makes printTableOrder place
	 * TmStory's table before TmMessageStory's. It also makes the generated loader swap the stored
	 * story id for the id of the TmStory object created during loading.
	 */
	private void initReferenceTargets() {
		referenceTargets = new HashMap<String, String>();
		referenceTargets.put(TWPublisherUpdate.class.getName() + "." + "diagramId", TWPublishDiagram.class.getName());
		referenceTargets.put(TWPublisherUpdate.class.getName() + "." + "projectId", TWProject.class.getName());
		referenceTargets.put(VPUser.class.getName() + "." + "InvitedByVPUserId", VPUser.class.getName());
		referenceTargets.put(TmMessageStory.class.getName() + "." + "storyId", TmStory.class.getName());
		referenceTargets.put(TWPublishSharedDiagram.class.getName() + "." + "publishDiagram", TWPublishDiagram.class.getName());
		referenceTargets.put(TWPublishSharedDiagram.class.getName() + "." + "sharedTo", TWPublisherViewer.class.getName());
		referenceTargets.put(VPUser.class.getName() + "." + "saml2IdPId", Saml2IdP.class.getName());
		
		referenceTargets.put(PmCell.class.getName() + "." + "rowId", PmRow.class.getName());
		referenceTargets.put(PmCell.class.getName() + "." + "colId", PmColumn.class.getName());
		referenceTargets.put(PmCellItem.class.getName() + "." + "labelId", PmLabel.class.getName());
	}

	/**
	 * Builds one TableNode per table, gathers the names of the tables each one depends on, and
	 * resolves those names to nodes. It then sorts the nodes and runs an insertion pass. The
	 * resulting order is logged as quoted, comma-terminated names.
	 */
	private void printTableOrder() throws PersistentException {
		Map<String, TableNode> lTableNodesByName = new HashMap<String, TableNode>();
		Iterator<PersistentClass> lEntityBindingIterator = VPServerDesignPersistentManager.instance().getMetadata().getEntityBindings().iterator();
		while (lEntityBindingIterator.hasNext()) {
			PersistentClass lPersistentClass = lEntityBindingIterator.next();
			String lTableName = lPersistentClass.getTable().getName();
			// A node is built for every entity, but only the first node per table name is stored
			// in the map; dependencies are always added to the node built here.
			TableNode lTableNode = new TableNode(this, lTableName);

			if (!lTableNodesByName.containsKey(lTableName)) {
				lTableNodesByName.put(lTableName, lTableNode);
			}

			Iterator lPropertyIterator = lPersistentClass.getPropertyIterator();
			while (lPropertyIterator.hasNext()) {
				Property lProperty = (Property) lPropertyIterator.next();
				Type lPropertyType = lProperty.getType();

				if ("TmTask".equals(lTableName) && "activeStage".equals(lProperty.getName())) {
					// activeStage is left out of the table ordering
					continue;
				} else if (lPropertyType instanceof EntityType) {
					EntityType lEntityType = (EntityType) lPropertyType;
					ForeignKeyDirection lForeignKeyDirection;
					// Only OneToOneType is read directly; any other EntityType is cast to
					// ManyToOneType to read its foreign-key direction.
					if (lEntityType instanceof OneToOneType) {
						lForeignKeyDirection = ((OneToOneType) lEntityType).getForeignKeyDirection();
					} else {
						lForeignKeyDirection = ((ManyToOneType) lEntityType).getForeignKeyDirection();
					}
					// TO_PARENT means the key lives on the other table, so this table gains no
					// dependency from the association.
					if (ForeignKeyDirection.TO_PARENT.equals(lForeignKeyDirection)) {
						continue;
					}

					String lActualEntityName = lEntityType.getAssociatedEntityName();
					// The dependency is the table of the associated entity, resolved through its
					// entity binding.
					lTableNode.addDependencyName(VPServerDesignPersistentManager.instance().getMetadata().getEntityBinding(lActualEntityName).getTable().getName());
				} else if (lPropertyType instanceof CollectionType) {

					// Only an owned (non-inverse) one-to-many adds a dependency, and it is on the
					// collection's table; inverse collections add nothing here.
					if (isOneToManyOwned(lProperty)) {
						lTableNode.addDependencyName(((org.hibernate.mapping.Collection) lProperty.getValue()).getCollectionTable().getName());
					}
				} else if(lPropertyType instanceof PrimitiveType){
					// Primitive-typed columns count only when listed in referenceTargets; a listed
					// target with no entity binding is skipped.
					String lTargetClassName = referenceTargets.get(lPersistentClass.getClassName() + "." + lProperty.getName());
					if (lTargetClassName != null ){
						PersistentClass lTargetPersistentClass = VPServerDesignPersistentManager.instance().getMetadata().getEntityBinding(lTargetClassName);
						if ( lTargetPersistentClass != null ){
							lTableNode.addDependencyName(lTargetPersistentClass.getTable().getName());
						}
					}
				}
			}
		}

		// Values are copied into an array so they can be sorted in place.
		TableNode[] lTableNodes = lTableNodesByName.values().toArray(new TableNode[lTableNodesByName.size()]);
		for (TableNode lTableNode : lTableNodes) {
			// Each recorded dependency table name is resolved to its node through the map built
			// above.
			Object[] lDependencyTables = lTableNode.dependencyNames.toArray();
			for (Object lDependencyTable : lDependencyTables) {
				lTableNode.addDependency(lTableNodesByName.get((String) lDependencyTable));
			}
		}

		// The comparator gives a first rough order; the insertion pass below then adjusts it.
		Arrays.sort(lTableNodes, new DependencyComparator(this));

		List<TableNode> lOrderedTables = new ArrayList<TableNode>();
		// Each node is inserted just before the first already-placed node that lists it as a
		// direct dependency, or appended if none does. For example, with [A, B] placed and B
		// depending on C, C goes in at index 1, giving [A, C, B]. Only direct dependencies are
		// checked.
		for (TableNode lTableNode : lTableNodes) {
			int lTableIndex = -1;
			for (int i = 0, size = lOrderedTables.size(); i < size; i++) {
				TableNode lOrderedNode = lOrderedTables.get(i);
				if (lOrderedNode.getDependencies().contains(lTableNode)) {
					lTableIndex = i;
					break;
				}
			}

			if (lTableIndex >= 0) {
				lOrderedTables.add(lTableIndex, lTableNode);
			} else {
				lOrderedTables.add(lTableNode);
			}
		}

		lTableNodes = lOrderedTables.toArray(new TableNode[lOrderedTables.size()]);
		for (TableNode lTableNode : lTableNodes) {
			// Each table is logged as, for example, "TmTask", so the output reads as entries of a
			// Java string array.
			ErrorLogger.info("\"" + lTableNode.getName() + "\",");
		}
	}

	/**
	 * Logs one factory registration line per entity, using the table name plus XmlSaver; unlike
	 * generateXmlSaver, it never appends Impl.
	 */
	private void printTableNameMap() throws PersistentException {
		Iterator<PersistentClass> lEntityBindingIterator = VPServerDesignPersistentManager.instance().getMetadata().getEntityBindings().iterator();
		while (lEntityBindingIterator.hasNext()) {
			PersistentClass lPersistentClass = lEntityBindingIterator.next();
			String lTableName = lPersistentClass.getTable().getName();

			ErrorLogger.info("_tableNameAndClassMap.put(\"" + lTableName + "\", " + lTableName + "XmlSaver" + ".class);");
		}
	}

	/**
	 * Copies the entity bindings into a list and sorts it with PersistentClassNameComparator so
	 * the files and logged registration lines come out in a stable order. Each entity gets a fresh
	 * element-name map.
	 */
	private void generateXmlSavers(Map<PersistentClass, Map<String, String>> a_ElementNameMaps) throws PersistentException {

		Iterator<PersistentClass> lEntityBindingIterator = VPServerDesignPersistentManager.instance().getMetadata().getEntityBindings().iterator();
		List<PersistentClass> lEntityBindingList = new ArrayList<PersistentClass>();
		while (lEntityBindingIterator.hasNext()) {
			lEntityBindingList.add(lEntityBindingIterator.next());
		}

		Collections.sort(lEntityBindingList, new PersistentClassNameComparator());

		ErrorLogger.info("codes in DBTableXmlSaverFactory.java");
		ErrorLogger.info("====================================");

		for (PersistentClass lPersistentClass : lEntityBindingList) {

			HashMap<String, String> lElementNames = new HashMap<String, String>();
			// The map is stored before generateXmlSaver fills it; because it is the same instance,
			// the loader pass sees every name added during generation.
			a_ElementNameMaps.put(lPersistentClass, lElementNames);

			generateXmlSaver(lPersistentClass, lElementNames);
		}
	}

	/**
	 * @param a_PersistentClass
	 * @param a_ElementNames
	 *            used when xml element name is different from class name ( and different with other used class name )
	 * @throws PersistentException
	 */
	private void generateXmlSaver(PersistentClass a_PersistentClass, HashMap<String, String> a_ElementNames) throws PersistentException {
		//		 orgId is ignored
		String lTableName = a_PersistentClass.getTable().getName();

		// The Impl suffix for TWProjectRevisionDetail changes only the logged registration line;
		// the file name and the generated class still use the table name plus XmlSaver.
		String lXmlSaverClassName = lTableName + "XmlSaver";

		if (lTableName.equals("TWProjectRevisionDetail")) {
			lXmlSaverClassName = lXmlSaverClassName + "Impl";
		}

		// For table TmStory this logs _tableNameAndClassMap.put("TmStory", TmStoryXmlSaver.class);
		ErrorLogger.info("_tableNameAndClassMap.put(\"" + lTableName + "\", " + lXmlSaverClassName + ".class);");

		// The generated code uses the table name as the model class name, as the prefix of its
		// Criteria class and as the XML element name, so each table name must match its model
		// class.
		IndentedCodeWriter codeWriter = new IndentedCodeWriter(this, new File(outputDir,  lTableName + "XmlSaver.java"));

		codeWriter.writeLine("package dbmigration.impl.xml;");
		codeWriter.writeLine("import java.util.*;");
		codeWriter.writeLine("import org.orm.*;");
		codeWriter.writeLine("import xmlmodifier.xmlmodel.*;");
		codeWriter.writeLine("import com.vp.vpserver.server.model.*;");
		codeWriter.writeLine("import dbmigration.impl.*;");
		codeWriter.writeLine("//generate by dbmigration.XmlHandlerCodeGeneratorMain");
		codeWriter.writeLine("public class " + lTableName + "XmlSaver" + " extends DBTableXmlSaver {");
		codeWriter.newLine();
		codeWriter.indent();
		codeWriter.writeLine("@Override");
		// The generated saveValue queries every row through the table's Criteria class and writes
		// one element per row, named after the table, under the root element.
		codeWriter.writeLine("protected void saveValue(XmlElement aRootElement) throws PersistentException {");
		codeWriter.indent();
		// For VPOrganization on a cloud server, the generated query is limited to the current
		// organization id; other server types read all organizations.
		if ("VPOrganization".equals(lTableName)) {
			codeWriter.writeLine(lTableName + "Criteria lCriteria = new "  + lTableName + "Criteria();");
			codeWriter.writeLine("if (com.vp.vpserver.server.VPServerInfo.instance().getServerType()==com.vp.vpserver.server.VPServerInfo.SERVER_TYPE_CLOUD) {");
			codeWriter.indent();
			codeWriter.writeLine("lCriteria.id.eq(com.vp.vpserver.server.VPServerInfo.getOrganizationId());");
			codeWriter.unindent();
			codeWriter.writeLine("}");
			codeWriter.writeLine("List lList = lCriteria.list();");
			codeWriter.unindent();
		} else if ("TWPublishDiagram".equals(lTableName)) {
			// Layers and watchedBy are join-fetched with the diagrams, and the distinct-root
			// transformer collapses the duplicate root rows such joins return.
			codeWriter.writeLine(lTableName + "Criteria lCriteria = new "  + lTableName + "Criteria();");
			codeWriter.writeLine("lCriteria.setFetchMode(TWPublishDiagram.PROP_LAYERS, org.hibernate.FetchMode.JOIN);");
			codeWriter.writeLine("lCriteria.setFetchMode(TWPublishDiagram.PROP_WATCHED_BY, org.hibernate.FetchMode.JOIN);");
			codeWriter.writeLine("lCriteria.setResultTransformer(org.hibernate.transform.DistinctRootEntityResultTransformer.INSTANCE);");
			codeWriter.writeLine("List lList = lCriteria.list();");
		} else {
			codeWriter.writeLine("List lList = new "  + lTableName + "Criteria().list();");
		}

		codeWriter.writeLine("Iterator lIterator = lList.iterator();");
		codeWriter.writeLine("while (lIterator.hasNext()) {");
		codeWriter.indent();
		// The loop variable is named l plus the table name, for example lTmStory, and is passed to
		// saveValueImpl together with its new element.
		codeWriter.writeLine(lTableName + " l" + lTableName + " = (" + lTableName + ") lIterator.next();");
		codeWriter.newLine();
		codeWriter.writeLine("XmlElement l" + lTableName + "Element = aRootElement.createXmlElement(\"" + lTableName + "\");");
		codeWriter.writeLine("saveValueImpl(l" + lTableName + "Element, l" + lTableName + ");");
		codeWriter.unindent();
		codeWriter.writeLine("}");
		codeWriter.unindent();
		codeWriter.writeLine("}");
		codeWriter.newLine();
		// The generated saveValueImpl writes the identifier first, then each remaining property in
		// mapping order.
		codeWriter.writeLine("protected void saveValueImpl(XmlElement a"+ lTableName + "Element, " + lTableName + " a" + lTableName + ") {");
		codeWriter.indent();

		// The getter name is derived through capitalize; for example id gives getId.
		String lIdPropName = a_PersistentClass.getIdentifierProperty().getName();
		String lIdGetMethodName = "get" + capitalize(lIdPropName);
		// On a cloud server, VPOrganization's identifier is written as the constant 1 instead of
		// the row's own id; the else branch writes the real id.
		if ("VPOrganization".equals(lTableName)) {
			codeWriter.writeLine("if (com.vp.vpserver.server.VPServerInfo.instance().getServerType()==com.vp.vpserver.server.VPServerInfo.SERVER_TYPE_CLOUD) {");
			codeWriter.indent();
			codeWriter.writeLine("super.saveProperty(a" + lTableName + "Element, \"" + lIdPropName + "\" , " + 1 + " );");
			codeWriter.unindent();
			codeWriter.writeLine("} else {");
			codeWriter.indent();
		}
		codeWriter.writeLine("super.saveProperty(a" + lTableName + "Element, \"" + lIdPropName + "\" , a" + lTableName + "." + lIdGetMethodName +"() );");
		if ("VPOrganization".equals(lTableName)) {
			codeWriter.unindent();
			codeWriter.writeLine("}");
		}

		// PersistentClass.getPropertyIterator does not include the identifier property, so the id
		// written above is not written twice.
		Iterator lPropertyIterator = a_PersistentClass.getPropertyIterator();
		while (lPropertyIterator.hasNext()) {
			Property lProperty = (Property) lPropertyIterator.next();
			// Backref and IndexBackref are properties Hibernate creates itself and have no Java
			// getter, so no getter call can be generated for them.
			if (lProperty instanceof Backref || lProperty instanceof IndexBackref) {
				continue;
			}
			String lPropertyName = lProperty.getName();
			// orgId is never written as a child element.
			if (ignoredProperties.contains(lPropertyName)) {
				continue;
			}

			Type lPropertyType = lProperty.getType();
			String lNameSuffix = capitalize(lPropertyName);
			String lPropGetMethodName = "get" + lNameSuffix;
			if (lPropertyType instanceof CollectionType) {
				//isManyToMany || isOneToManyOwned
				CollectionType lCollectionType = (CollectionType) lPropertyType;
				// Only many-to-many sets and owned one-to-many collections are written; inverse
				// collections are skipped entirely.
				boolean lIsStored = isManyToManySet(lProperty) || isOneToManyOwned(lProperty);
				if (!lIsStored) {
					continue;
				}

				// CollectionType.getAssociatedEntityName needs the session factory to resolve the
				// element entity.
				SessionFactoryImplementor lSessionFactory = (SessionFactoryImplementor) VPServerDesignPersistentManager.instance().getSession().getSessionFactory();
				String lActualEntityName = lCollectionType.getAssociatedEntityName(lSessionFactory);
				String lClassName = getSimpleName(lActualEntityName);

				PersistentClass lOtherPersistentClass = VPServerDesignPersistentManager.instance().getMetadata().getEntityBinding(lActualEntityName);
				String lOtherIdPropName = lOtherPersistentClass.getIdentifierProperty().getName();
				String lOtherIdGetMethodName = "get" + capitalize(lOtherIdPropName);
				// A role such as com.vp.vpserver.server.model.TmStory.ORM_Tasks becomes tasks, and
				// the generated code reads that field directly on the model object.
				String lPropName = roleToFieldName(lCollectionType.getRole());
				codeWriter.writeLine("{");
				codeWriter.indent();
				// An empty collection produces no relationship element at all.
				codeWriter.writeLine("if( ! a"+ lTableName + "." + lPropName +".isEmpty() ){");
				codeWriter.indent();
				// Makes the element name unique within this entity: the first collection of TmTask
				// uses TmTask, a second uses TmTask2, a third TmTask3. The chosen name is stored
				// under the property name so the loader reads the same element.
				int i = 2;
				String lUsedClassName = lClassName;				
				while (a_ElementNames.containsValue(lUsedClassName) ) {
					lUsedClassName = lClassName + i;
					i++;
				}
				a_ElementNames.put(lPropertyName, lUsedClassName);
				codeWriter.writeLine("XmlElement lRelationshipElement = super.createRelationshipElement(a" + lTableName + "Element, \"" +  lUsedClassName + "\");");
				codeWriter.writeLine("Iterator lIterator2 = a"+ lTableName + "." + lPropName +".getIterator();");
				codeWriter.writeLine("while (lIterator2.hasNext()) {");
				codeWriter.indent();
				// Each relationship entry holds only the other end's id, taken through that
				// entity's identifier getter.
				codeWriter.writeLine(lClassName+ " lOtherEndObject = (" + lClassName + ") lIterator2.next();");
				codeWriter.writeLine("super.createRelationshipEntry(lRelationshipElement, lOtherEndObject." + lOtherIdGetMethodName + "() );");
				codeWriter.unindent();
				codeWriter.writeLine("}");
				codeWriter.unindent();
				codeWriter.writeLine("}");				
				codeWriter.unindent();
				codeWriter.writeLine("}");
				
				continue;
			} else if (lPropertyType instanceof EntityType) {
				// A to-one reference is saved as the associated object's id under the property
				// name; a null reference writes nothing.
				EntityType lEntityType = (EntityType) lPropertyType;
				String lActualEntityName = lEntityType.getAssociatedEntityName();
				PersistentClass lOtherPersistentClass = VPServerDesignPersistentManager.instance().getMetadata().getEntityBinding(lActualEntityName);
				String lOtherTableName = lOtherPersistentClass.getTable().getName();
				String lVariableName = "l" + lPropertyName;

				String lOtherIdPropName = lOtherPersistentClass.getIdentifierProperty().getName();
				String lOtherIdGetMethodName = "get" + capitalize(lOtherIdPropName);
				codeWriter.writeLine("{");
				codeWriter.indent();
				// The local variable is typed with the other entity's table name, which again
				// stands in for its class name.
				codeWriter.writeLine(lOtherTableName + " " + lVariableName + " = a" + lTableName + "." + lPropGetMethodName + "();");
				codeWriter.writeLine("if( "+ lVariableName + " != null ){");
				codeWriter.indent();
				codeWriter.writeLine("super.saveProperty(a" + lTableName + "Element, \"" + lPropertyName + "\" , " + lVariableName + "." + lOtherIdGetMethodName + "() );");
				codeWriter.unindent();
				codeWriter.writeLine("}");
				codeWriter.unindent();
				codeWriter.writeLine("}");
				continue;
			}

			String lCloudValue = null;
			// in cloud version, the mail settings of the server are saved as null
			if ("VPServer".equals(lTableName)
					&& ("MailServerEmail".equals(lPropertyName) 
							|| "MailAdminEmail".equals(lPropertyName) 
							|| "MailHost".equals(lPropertyName) 
							|| "MailPort".equals(lPropertyName)
							|| "MailUsername".equals(lPropertyName) 
							|| "MailPassword".equals(lPropertyName)
							)
			) {
				// The cast is emitted as text so null has a String static type in the generated
				// saveProperty call.
				lCloudValue = "(String) null" ; 
			}
			// When a cloud value applies, the generated code writes null on cloud servers and the
			// real getter value otherwise.
			if (lCloudValue !=null ) {
				codeWriter.writeLine("if (com.vp.vpserver.server.VPServerInfo.instance().getServerType()==com.vp.vpserver.server.VPServerInfo.SERVER_TYPE_CLOUD) {");
				codeWriter.indent();
				codeWriter.writeLine("super.saveProperty(a" + lTableName + "Element, \"" + lPropertyName + "\" , " + lCloudValue + " );");
				codeWriter.unindent();
				codeWriter.writeLine("} else {");
				codeWriter.indent();
			}
			// All remaining plain-valued properties are saved through their getters, with names
			// derived by capitalize.
			codeWriter.writeLine("super.saveProperty(a" + lTableName + "Element, \"" + lPropertyName + "\" , a" + lTableName + "." + lPropGetMethodName +"() );");
			if (lCloudValue !=null ) {
				codeWriter.unindent();
				codeWriter.writeLine("}");				
			}
		}
		codeWriter.unindent();
		codeWriter.writeLine("}");
		codeWriter.unindent();
		codeWriter.writeLine("}");
		codeWriter.close();
	}

	/**
	 * True only for a Set mapping that is not one-to-many; bags, lists and one-to-many sets all
	 * give false.
	 */
	private boolean isManyToManySet(Property lProperty) {
		Value lValue = lProperty.getValue();
		if (lValue instanceof Set) {
			Set lSet = (Set) lValue;
			return !lSet.isOneToMany();
		}
		return false;
	}

	/**
	 * True for any collection mapping that is one-to-many and not inverse, meaning this side
	 * maintains the link.
	 */
	private boolean isOneToManyOwned(Property lProperty) {
		Value lValue = lProperty.getValue();
		if (lValue instanceof org.hibernate.mapping.Collection) {
			org.hibernate.mapping.Collection lCollection = (org.hibernate.mapping.Collection) lValue;
			if (lCollection.isOneToMany()) {
				return !lCollection.isInverse();
			}
		}

		return false;
	}

	/**
	 * Returns the text after the last dot, or the whole string when there is no dot, since
	 * lastIndexOf returns -1 and substring starts at 0. For example,
	 * com.vp.vpserver.server.model.TmTask gives TmTask.
	 */
	private String getSimpleName(String lActualEntityName) {
		return lActualEntityName.substring(lActualEntityName.lastIndexOf(".") + 1);
	}

	/**
	 * Strips any qualifier, then requires the ORM_ prefix. The four prefix characters are dropped
	 * and the next letter is lower-cased, so ORM_Tasks becomes tasks. Names without the prefix are
	 * logged as an error and give null. A name that is exactly ORM_ throws at charAt(0).
	 */
	private String roleToFieldName(String lPropName) {
		lPropName = getSimpleName(lPropName);
		if (!lPropName.startsWith("ORM_")) {
			ErrorLogger.error("cannot handle SetType name does not start with ORM_ " + lPropName);
			return null;
		}

		lPropName = lPropName.substring(4);
		return Character.toLowerCase(lPropName.charAt(0)) + lPropName.substring(1);
	}

	private String capitalize(String a_Name) {
		// names whose second letter is upper case are kept as they are
		if (a_Name.length() > 1 && Character.isUpperCase(a_Name.charAt(1))) {
			return a_Name;
		}

		// For example, name gives Name and mailHost gives MailHost, while xPosition is kept as is,
		// giving getxPosition; an empty name throws at charAt(0).
		return Character.toUpperCase(a_Name.charAt(0)) + a_Name.substring(1);
	}

	/**
	 * Walks the bindings in the same sorted order as the saver pass and gives each loader the
	 * element-name map filled for the same PersistentClass during that pass.
	 */
	private void generateXmlLoaders(Map<PersistentClass, Map<String, String>> a_ElementNameMaps) throws PersistentException {
		Iterator<PersistentClass> lEntityBindingIterator = VPServerDesignPersistentManager.instance().getMetadata().getEntityBindings().iterator();
		List<PersistentClass> lEntityBindingList = new ArrayList<PersistentClass>();
		while (lEntityBindingIterator.hasNext()) {
			lEntityBindingList.add(lEntityBindingIterator.next());
		}

		Collections.sort(lEntityBindingList, new PersistentClassNameComparator());

		ErrorLogger.info("codes in DBTableXmlLoaderFactory.java");
		ErrorLogger.info("====================================");
		for (PersistentClass lPersistentClass : lEntityBindingList) {
			generateXmlLoader(lPersistentClass, a_ElementNameMaps.get(lPersistentClass));
		}
	}

	/**
	 * referenceNames maps each collection property to the element name the saver chose for it.
	 */
	private void generateXmlLoader(PersistentClass aPersistentClass, Map<String, String> referenceNames) throws PersistentException {

		//		 orgId is ignored

		String lTableName = aPersistentClass.getTable().getName();
		// Compared with each association's target to find self-references, which are loaded in a
		// later pass.
		String lEntityName = aPersistentClass.getEntityName();
		// TWProjectRevisionDetail objects are not registered at the controller, they are flushed and evicted after loading
		boolean lInOrderLoad = true;
		// For TWProjectRevisionDetail and TmTask, the Impl suffix changes only the logged
		// registration line; the file and the generated class keep the plain XmlLoader name.
		String lXmlLoaderClassName = lTableName + "XmlLoader";
		if (lTableName.equals("TWProjectRevisionDetail")) {
			lXmlLoaderClassName = lXmlLoaderClassName + "Impl";
			lInOrderLoad = false;
		}
		if (lTableName.equals("TmTask")) {
			lXmlLoaderClassName = lXmlLoaderClassName + "Impl";
		}

		// Logs the registration line for the loader factory, in the same form as the saver line.
		ErrorLogger.info("_tableNameAndClassMap.put(\"" + lTableName + "\", " + lXmlLoaderClassName + ".class);");

		Property lIdProperty = aPersistentClass.getIdentifierProperty();
		// Identifier types are read in primitive form; a LongType id gives Long and long, so the
		// generated line is long lPK = super.loadPropertyAsLong("id", lTableElement); when the id
		// property is named id.
		String[] lIdCallTypes = getJavaTypeNames(lIdProperty.getType(), false);

		String lIdPropName = lIdProperty.getName();

		IndentedCodeWriter codeWriter = new IndentedCodeWriter(this,  new File(outputDir,  lTableName + "XmlLoader.java"));
		codeWriter.writeLine("package dbmigration.impl.xml;");
		codeWriter.writeLine("import java.util.*;");
		codeWriter.writeLine("import org.orm.*;");
		codeWriter.writeLine("import com.vp.vpserver.server.model.*;");
		codeWriter.writeLine("import xmlmodifier.xmlmodel.*;");
		codeWriter.writeLine("import dbmigration.impl.*;");
		codeWriter.writeLine("//generate by dbmigration.XmlHandlerCodeGeneratorMain");
		codeWriter.writeLine("public class " + lTableName + "XmlLoader" + " extends DBTableXmlLoader {");
		codeWriter.newLine();
		codeWriter.indent();
		codeWriter.writeLine("protected void loadValue(XmlElement aParentElement) throws PersistentException {");
		codeWriter.newLine();
		codeWriter.indent();

		// The generated loadValue iterates the elements named after the table, matching what the
		// saver created.
		codeWriter.writeLine("Iterator lTableIterator = aParentElement.xmlElementIterator(\"" + lTableName + "\");");
		if (!lInOrderLoad) {
			codeWriter.writeLine("List<" + lTableName + "> lList = new ArrayList<" + lTableName + ">();");
		}
		codeWriter.writeLine("while (lTableIterator.hasNext()) {");
		codeWriter.indent();
		codeWriter.writeLine("XmlElement " + "lTableElement = (XmlElement) " + "lTableIterator.next();");
		codeWriter.newLine();
		// Each element becomes a new object created through the table's DAO factory method.
		codeWriter.writeLine(lTableName + " " + "l" + lTableName + " = " + lTableName + "DAO.create" + lTableName + "();");
		codeWriter.writeLine(lIdCallTypes[1] + " lPK = super.loadPropertyAs" + lIdCallTypes[0] + "(\"" + lIdPropName + "\", lTableElement);");
		if (lInOrderLoad) {
			// The object is registered under the table name and the key read from the XML, so
			// later references to that key resolve to it through getCreatedObject.
			codeWriter.writeLine("_controller.putCreatedObject(\"" + lTableName + "\", " + "l" + lTableName + ", " + "lPK);");
		}
		codeWriter.newLine();

		// The key from the XML is copied into the object only when the id generator is assigned;
		// other ids are left to their generator, while the old key still indexes the object in the
		// controller.
		if (aPersistentClass.getIdentifier() instanceof SimpleValue) {
			if ("assigned".equals(((SimpleValue) aPersistentClass.getIdentifier()).getIdentifierGeneratorStrategy())) {
				codeWriter.writeLine("l" + lTableName + "." + "set" + capitalize(lIdPropName) + "( lPK );");
			}
		}

		// Properties that point back to this same entity are collected here and loaded in
		// loadRelationship, because the referenced row may appear later in the XML and not yet be
		// created.
		List<Property> lRelationshipList = new ArrayList<Property>();
		Iterator lPropertyIterator = aPersistentClass.getPropertyIterator();
		while (lPropertyIterator.hasNext()) {
			Property lProperty = (Property) lPropertyIterator.next();
			if (lProperty instanceof Backref || lProperty instanceof IndexBackref) {
				continue;
			}
			String lPropertyName = lProperty.getName();
			if (ignoredProperties.contains(lPropertyName)) {
				continue;
			}
			boolean isRelationship = false;
			Type lPropertyType = lProperty.getType();
			if (lPropertyType instanceof EntityType) {
				EntityType lEntityType = (EntityType) lPropertyType;
				String lAssociatedEntityName = lEntityType.getAssociatedEntityName();
				// Only SetType collections are tested for self-reference; any other collection
				// type goes straight to generateLoadProperty.
				isRelationship =  lAssociatedEntityName.equals(lEntityName);
			} else if (lPropertyType instanceof SetType) {
				SetType lSetType = (SetType) lPropertyType;
				String lAssociatedEntityName = lSetType.getAssociatedEntityName((SessionFactoryImplementor) VPServerDesignPersistentManager.instance().getSession().getSessionFactory());
				isRelationship =  lAssociatedEntityName.equals(lEntityName);
			}			
			
			if (isRelationship) {
				lRelationshipList.add(lProperty);
			} else {
				generateLoadProperty(lProperty, lTableName, codeWriter, referenceNames);
			}
		}

		codeWriter.newLine();
		// The generated save runs once all non-self properties are set.
		codeWriter.writeLine(lTableName + "DAO.save(l" + lTableName + ");");
		if (!lInOrderLoad) {
			codeWriter.writeLine("lList.add(l" + lTableName + ");");
		}
		codeWriter.unindent();
		codeWriter.writeLine("}");

		// Flushing first writes the pending inserts; evicting afterwards removes each loaded
		// object from the session.
		if (!lInOrderLoad) {
			codeWriter.writeLine("VPServerDesignPersistentManager.instance().getSession().flush();");
			codeWriter.writeLine("for (" + lTableName + " l" + lTableName + " : lList) {");
			codeWriter.indent();
			codeWriter.writeLine("VPServerDesignPersistentManager.instance().getSession().evict(l" + lTableName + ");");
			codeWriter.unindent();
			codeWriter.writeLine("}");
		}

		codeWriter.unindent();
		codeWriter.writeLine("}");

		// The generated loadRelationship is emitted only when self-references exist. It re-reads
		// the same elements, fetches each object from the controller by its old key, sets the
		// deferred properties and saves again.
		if (!lRelationshipList.isEmpty()) {
			codeWriter.writeLine("protected void loadRelationship(XmlElement aParentElement) throws PersistentException {");
			codeWriter.newLine();
			codeWriter.indent();
			codeWriter.writeLine("Iterator lTableIterator = aParentElement.xmlElementIterator(\"" + lTableName + "\");");
			codeWriter.writeLine("while (lTableIterator.hasNext()) {");
			codeWriter.indent();
			codeWriter.writeLine("XmlElement " + "lTableElement = (XmlElement) " + "lTableIterator.next();");
			codeWriter.newLine();
			codeWriter.writeLine(lIdCallTypes[1] + " lPK = super.loadPropertyAs" + lIdCallTypes[0] + "(\"" + lIdPropName + "\", lTableElement);");
			codeWriter.writeLine(lTableName + " " + "l" + lTableName + " = (" + lTableName + ") _controller.getCreatedObject(\"" + lTableName + "\", lPK);");
			codeWriter.newLine();
			for (Property lProperty : lRelationshipList) {
				generateLoadProperty(lProperty, lTableName, codeWriter, referenceNames);
			}
			codeWriter.newLine();
			codeWriter.writeLine(lTableName + "DAO.save(l" + lTableName + ");");

			codeWriter.unindent();
			codeWriter.writeLine("}");
			codeWriter.unindent();
			codeWriter.writeLine("}");
		}

		codeWriter.unindent();
		codeWriter.writeLine("}");
		codeWriter.close();
	}

	/**
	 * Emits the generated statements that read one property from lTableElement and set it on the
	 * object variable l plus the table name. It handles stored collections, to-one references and
	 * plain values separately, resolving references through _controller.
	 */
	private void generateLoadProperty(Property lProperty, String lTableName, IndentedCodeWriter codeWriter, Map<String, String> referenceNames) throws PersistentException {
		String lPropertyName = lProperty.getName();

		Type lPropertyType = lProperty.getType();

		String lSuffix = capitalize(lPropertyName);
		String lSetMethodName = "set" + lSuffix;

		if (lPropertyType instanceof CollectionType) {
			CollectionType lCollectionType = (CollectionType) lPropertyType;
			// This is the same test the saver uses, so only collections the saver wrote are read
			// back.
			boolean lIsStored = isManyToManySet(lProperty) || isOneToManyOwned(lProperty);

			if (!lIsStored) {
				return;
			}

			// For example, a role ending in ORM_Tasks gives the field name tasks.
			String lPropName = roleToFieldName(lCollectionType.getRole());

			String lReferenceEndPropName = null;
			SessionFactoryImplementor lSessionFactory = (SessionFactoryImplementor) VPServerDesignPersistentManager.instance().getSession().getSessionFactory();
			String lActualEntityName = lCollectionType.getAssociatedEntityName(lSessionFactory);
			String lClassName = getSimpleName(lActualEntityName);
			// For many-to-many, the set on the other entity that uses the same join table is
			// found, so the generated code also adds this object to the other end's set. For
			// example, lUser.groups.add(g) is followed by g.users.add(lUser). For a self
			// many-to-many, the current property is excluded so the search finds the opposite set
			// and not itself.
			if (isManyToManySet(lProperty)) {
				String lJoinTableName = lCollectionType.getAssociatedJoinable(lSessionFactory).getTableName();
				PersistentClass lOtherPersistentClass = VPServerDesignPersistentManager.instance().getMetadata().getEntityBinding(lActualEntityName);	
				String lExcludedPropName = null ;
				if( lOtherPersistentClass == lProperty.getPersistentClass()){ // property and property2 can be a same one 
					lExcludedPropName =lPropertyName ;
				}
				SetType lAnotherEndCollectionType = findSetType(lOtherPersistentClass, lJoinTableName, true, lExcludedPropName);
				lReferenceEndPropName = roleToFieldName(lAnotherEndCollectionType.getRole());
			}

			codeWriter.writeLine("{");
			codeWriter.indent();
			// The element name comes from the saver's map, for example TmTask2, so loader and
			// saver agree.
			codeWriter.writeLine("String[] lOtherEndPKs = super.getRelationShipEntryValues( lTableElement, \"" + referenceNames.get(lPropertyName) + "\");");
			codeWriter.writeLine("if(lOtherEndPKs != null){");
			codeWriter.indent();
			codeWriter.writeLine("int iSize = lOtherEndPKs.length;");
			codeWriter.writeLine("for (int i = 0; i < iSize; i++){");
			codeWriter.indent();
			codeWriter.writeLine("String lOtherEndPK = lOtherEndPKs[i];");
			codeWriter.newLine();
			// Other-end objects are looked up in the controller by their simple class name; keys
			// with no created object are skipped by the generated null check.
			codeWriter.writeLine(lClassName + " lOtherEndObject = (" + lClassName + ") _controller.getCreatedObject(\"" + lClassName + "\", lOtherEndPK);");
			codeWriter.writeLine("if(lOtherEndObject != null ){");
			codeWriter.indent();

			codeWriter.writeLine("l" + lTableName + "." + lPropName +".add(lOtherEndObject);");
			if (lReferenceEndPropName != null) {
				codeWriter.writeLine("lOtherEndObject."+lReferenceEndPropName+".add(l"+lTableName + ");");
			}
			codeWriter.unindent();
			codeWriter.writeLine("}");
			codeWriter.unindent();
			codeWriter.writeLine("}");
			codeWriter.unindent();
			codeWriter.writeLine("}");
			codeWriter.unindent();
			codeWriter.writeLine("}");
		} else if (lPropertyType instanceof EntityType) {
			EntityType lEntityType = (EntityType) lPropertyType;
			// TWProjectRevisionDetail.revision is set through setORM_Revision instead of
			// setRevision.
			if ("TWProjectRevisionDetail".equals(lTableName) && "revision".equals(lPropertyName)) {
				lSetMethodName = "setORM_" + capitalize(lPropertyName);
			}

			String lActualEntityName = lEntityType.getAssociatedEntityName();
			PersistentClass lAnotherEndPersistentClass = VPServerDesignPersistentManager.instance().getMetadata().getEntityBinding(lActualEntityName);
			String lAnotherTableName = lAnotherEndPersistentClass.getTable().getName();

			Property lIdProperty = lAnotherEndPersistentClass.getIdentifierProperty();
			// The other entity's id is read in wrapper form when the id property is optional, for
			// example LongObject instead of Long.
			String[] lIdCallTypes = getJavaTypeNames(lIdProperty.getType(), lIdProperty.isOptional());

			codeWriter.writeLine("{");
			codeWriter.indent();
			// The key is held as an Object, and the generated null check skips the setter when no
			// value was read.
			codeWriter.writeLine("Object l" + lPropertyName + " = super.loadPropertyAs" + lIdCallTypes[0] + "(\"" + lPropertyName + "\", lTableElement);");
			codeWriter.writeLine("if(l" + lPropertyName + " != null){");
			codeWriter.indent();
			// The target is looked up in the controller by the other entity's table name and the
			// key from the XML.
			codeWriter.writeLine("l" + lTableName + "." + lSetMethodName + "((" + lAnotherTableName + ")_controller.getCreatedObject(\"" + lAnotherTableName + "\", " + "l" + lPropertyName + "));");
			codeWriter.unindent();
			codeWriter.writeLine("}");
			codeWriter.unindent();
			codeWriter.writeLine("}");
		} else {
			// Plain values are split into three groups: types that need a value class built,
			// referenceTargets columns that are remapped, and everything else, which is set
			// directly.
			boolean isWrapperType = isWrapperType(lProperty);

			String[] lSuffixAndJavaType = null;
			String lValueClassName = null;
			lSuffixAndJavaType = getJavaTypeNames(lPropertyType, isWrapperType);

			// Timestamp and Date values are read as long by getJavaTypeNames and wrapped with the
			// millisecond constructor. BigDecimal is read as a String and passed to BigDecimal's
			// String constructor.
			if (lPropertyType instanceof TimestampType) {
				lValueClassName = "java.sql.Timestamp";
			} else if (lPropertyType instanceof BigDecimalType) {
				lValueClassName = "java.math.BigDecimal";
			} else if (lPropertyType instanceof DateType) {
				lValueClassName = "java.util.Date";
			}

			if (lValueClassName == null) {
				String lClassName = lProperty.getPersistentClass().getClassName();
				// The key is built from the property's own persistent class name, matching how
				// initReferenceTargets builds its keys.
				String lTargetClassName = referenceTargets.get(lClassName + "." + lPropertyName);
				if (lTargetClassName == null) {
					codeWriter.writeLine("l" + lTableName + "." + lSetMethodName +"( super.loadPropertyAs" + lSuffixAndJavaType[0] + "(\"" + lPropertyName + "\", lTableElement) );");
				} else {
					PersistentClass lTargetPersistentClass = VPServerDesignPersistentManager.instance().getMetadata().getEntityBinding(lTargetClassName);
					String lTargetTableName = lTargetPersistentClass.getTable().getName();
					String type;
					final boolean isNullable ;
					// A required primitive column declares a primitive variable such as int and
					// needs no null test in the lookup. Otherwise the returned class is used with
					// java.lang. stripped, for example Integer, and a null value skips the lookup.
					if (lPropertyType instanceof PrimitiveType && !lProperty.isOptional()) {
						type = ((PrimitiveType) lPropertyType).getPrimitiveClass().getName() ;
						isNullable = false ; 
					} else {
						type = lPropertyType.getReturnedClass().getName();
						if ( type.startsWith("java.lang.") ){
							type = type.substring("java.lang.".length());
						}
						isNullable = true; 
					}
					codeWriter.writeLine(type + " l" + lPropertyName + " = super.loadPropertyAs" + lSuffixAndJavaType[0] + "(\"" + lPropertyName + "\", lTableElement);");
					if ( isNullable ){
						codeWriter.writeLine(lTargetTableName +" l" + lPropertyName + lTargetTableName + " = (l" + lPropertyName
								+ " != null) ? ((" + lTargetTableName + ")_controller.getCreatedObject(\"" + lTargetTableName + "\", " + "l" + lPropertyName + ")) : null;");
					}else{
						codeWriter.writeLine(lTargetTableName +" l" + lPropertyName + lTargetTableName + " = ((" + lTargetTableName 
								+ ")_controller.getCreatedObject(\"" + lTargetTableName + "\", " + "l" + lPropertyName + "));");
					}
					
					codeWriter.writeLine("if (l" + lPropertyName + lTargetTableName + " != null) {");
					codeWriter.indent();
					PersistentClass lOtherPersistentClass = VPServerDesignPersistentManager.instance().getMetadata().getEntityBinding(lTargetClassName);
					String idName = lOtherPersistentClass.getIdentifierProperty().getName();
					String getIdName = "get" + capitalize(idName);
					codeWriter.writeLine("l" + lPropertyName + " = l" + lPropertyName + lTargetTableName +"." + getIdName +"();");
					codeWriter.unindent();
					codeWriter.writeLine("}");					
					codeWriter.writeLine("l" + lTableName + "." + lSetMethodName +"(l" + lPropertyName + ");");
				}
			} else {
				codeWriter.writeLine("{");
				codeWriter.indent();
				codeWriter.writeLine(lSuffixAndJavaType[1] + " lValue = super.loadPropertyAs" + lSuffixAndJavaType[0] + "(\"" + lPropertyName + "\", lTableElement);");
				// For wrapper types, the generated code constructs the value object only when
				// something was read, so a missing value leaves the property unset.
				if (isWrapperType) {
					codeWriter.writeLine("if(lValue != null){");
					codeWriter.indent();
				}

				codeWriter.writeLine("l" + lTableName + "." + lSetMethodName + "( new " + lValueClassName + "(lValue) );");
				if (isWrapperType) {
					codeWriter.unindent();
					codeWriter.writeLine("}");
				}

				codeWriter.unindent();
				codeWriter.writeLine("}");
			}
		}
	}

	/**
	 * Reads the declared field with the property's name on the model class by reflection.
	 * Primitive boolean, int, short, long and char give false, and their wrapper classes give
	 * true. Any other type, or any failure, falls back to the mapping's optional flag. This
	 * includes a class that cannot be loaded or a field declared only in a superclass, which
	 * getDeclaredField does not see. For example, float is in neither list and so follows
	 * isOptional.
	 */
	private boolean isWrapperType(Property lProperty) {
		try {
			String lFieldTypeName = Class.forName(lProperty.getPersistentClass().getClassName()).getDeclaredField(lProperty.getName()).getType().getSimpleName();
			if ("boolean".equals(lFieldTypeName) 
					|| "int".equals(lFieldTypeName) 
					|| "short".equals(lFieldTypeName) 
					|| "long".equals(lFieldTypeName)
					|| "char".equals(lFieldTypeName)				
							)
			{
				return false ; 
			}
			
			if ("Boolean".equals(lFieldTypeName) 
					|| "Integer".equals(lFieldTypeName) 
					|| "Short".equals(lFieldTypeName) 
					|| "Long".equals(lFieldTypeName)
					|| "Character".equals(lFieldTypeName)				
							)
			{
				return true ;
			}	
		} catch (Throwable e) {
			// The failure is printed and generation continues with the isOptional fallback below.
			e.printStackTrace();
		}
		return lProperty.isOptional();
	}

	/**
	 * Returns the first set property, other than aExcludePropName, whose joinable table equals
	 * a_JoinTableName. With isManyToMany only many-to-many sets count. Returns null when none matches.
	 */
	private SetType findSetType(PersistentClass a_PersistentClass, String a_JoinTableName, boolean isManyToMany, String aExcludePropName) throws PersistentException {
		Iterator lPropIterator = a_PersistentClass.getPropertyIterator();
		propertyIteration: while (lPropIterator.hasNext()) {
			Property lProperty = (Property) lPropIterator.next();
			if( aExcludePropName != null ){
				if( lProperty.getName().equals(aExcludePropName) ) {
					continue propertyIteration;
				}
			}
			Type lPropertyType = lProperty.getType();
			// Only SetType properties can match; lists, bags and to-ones are passed over.
			if (lPropertyType instanceof SetType) {
				SetType lSetType = (SetType) lPropertyType;
				if (isManyToMany && !isManyToManySet(lProperty)) {
					continue;
				}
				// must be belong to current table
				String lSetJoinTableName = lSetType.getAssociatedJoinable((SessionFactoryImplementor) VPServerDesignPersistentManager.instance().getSession().getSessionFactory()).getTableName();
				// Properties are checked in mapping order, and the first set whose joinable table
				// matches is returned.
				if (lSetJoinTableName.equals(a_JoinTableName)) {
					return lSetType;
				}
			}
		}

		return null;
	}

	/**
	 * Returns a pair: the suffix used in the generated loadPropertyAs call and the Java type of
	 * the variable receiving it. The wrapper flag selects the boxed variant. For example,
	 * IntegerType gives Integer and Integer when boxed, and Int and int when not.
	 */
	private String[] getJavaTypeNames(Type lPropertyType, boolean isWrapperType) {
		String lSuffix;
		String lJavaType;

		if (lPropertyType instanceof BooleanType) {
			if (isWrapperType) {
				lSuffix = "BooleanObject";
				lJavaType = "Boolean";
			} else {
				lSuffix = "Boolean";
				lJavaType = "boolean";
			}
		} else if (lPropertyType instanceof CharacterType) {
			if (isWrapperType) {
				lSuffix = "Character";
				lJavaType = "Character";
			} else {
				lSuffix = "Char";
				lJavaType = "char";
			}
		} else if (lPropertyType instanceof ShortType) {
			if (isWrapperType) {
				lSuffix = "ShortObject";
				lJavaType = "Short";
			} else {
				lSuffix = "Short";
				lJavaType = "short";
			}
		} else if (lPropertyType instanceof IntegerType) {
			if (isWrapperType) {
				lSuffix = "Integer";
				lJavaType = "Integer";
			} else {
				lSuffix = "Int";
				lJavaType = "int";
			}
		} else if (lPropertyType instanceof FloatType) {
			if (isWrapperType) {
				lSuffix = "FloatObject";
				lJavaType = "Float";
			} else {
				lSuffix = "Float";
				lJavaType = "float";
			}
		} else if (lPropertyType instanceof LongType) {
			if (isWrapperType) {
				lSuffix = "LongObject";
				lJavaType = "Long";
			} else {
				lSuffix = "Long";
				lJavaType = "long";
			}
		} else if (lPropertyType instanceof TimestampType || lPropertyType instanceof DateType) {
			if (isWrapperType) {
				lSuffix = "LongObject";
				lJavaType = "Long";
			} else {
				lSuffix = "Long";
				lJavaType = "long";
			}
		} else if (lPropertyType instanceof TextType || lPropertyType instanceof StringType || lPropertyType instanceof BigDecimalType) {
			lSuffix = "String";
			lJavaType = "String";
		} else {
			// Unrecognized types are logged and then treated as String, so generation continues.
			ErrorLogger.warn("not handle property type : " + lPropertyType);
			lSuffix = "String";
			lJavaType = "String";
		}

		return new String[] { lSuffix, lJavaType };
	}

	/**
	 * Walks DatabaseSetup.tableNames from last to first and logs one block of deletion code per
	 * table. Each entity is looked up as com.vp.vpserver.server.model plus the table name. Each
	 * block is built in a byte buffer so it can be logged as one message.
	 */
	private void generateDeleteMethods() throws PersistentException {
		ErrorLogger.info("====================================");
		ErrorLogger.info("codes in DBMigrationMainController");
		ErrorLogger.info("====================================");
		String[] lTables = DatabaseSetup.tableNames;
		// from bottom to top
		for (int i = lTables.length - 1; i >= 0; i--) {
			String lTableName = lTables[i];
			PersistentClass lPersistentClass = VPServerDesignPersistentManager.instance().getMetadata().getEntityBinding("com.vp.vpserver.server.model." + lTableName);

			ByteArrayOutputStream lOutputStream = new ByteArrayOutputStream();
			IndentedCodeWriter codeWriter= new IndentedCodeWriter(this,  lOutputStream);

			// A table without an orgId property gets its block wrapped in if (isStandalone). Both
			// a null property and a MappingException from getProperty lead to that catch.
			try {
				Property lProperty = lPersistentClass.getProperty(orgIdProperty);
				if (lProperty == null) {
					throw new MappingException("property [orgId] not found on entity [" +lPersistentClass.getClassName() + "]");
				}
			} catch (MappingException e) {
				codeWriter.writeLine("if (isStandalone)");
			}
			codeWriter.writeLine(("{"));
			codeWriter.indent();
			// TWProjectRevisionDetail rows are removed with one bulk HQL delete restricted to the
			// current organization id, without loading the objects.
			if ("TWProjectRevisionDetail".equals(lTableName)) {
				codeWriter.writeLine("VPServerDesignPersistentManager.instance().getSession().createQuery(");
				codeWriter.indent();
				codeWriter.writeLine("\"delete \" + TWProjectRevisionDetail.class.getName() + " + "\" TWProjectRevisionDetail where TWProjectRevisionDetail.\" +"
					+ " TWProjectRevisionDetail.PROP_ORG_ID + \" = :orgId\")");
				codeWriter.writeLine(".setInteger(\"orgId\", VPServerInfo.getOrganizationId())");
				codeWriter.writeLine(".executeUpdate();");
				codeWriter.unindent();
			} else {
				// All other tables load every row through their Criteria class and delete the rows
				// one by one.
				codeWriter.writeLine( lTableName + "[] lObjects = new " + lTableName + "Criteria().list" + lTableName + "();");
				codeWriter.writeLine("if(lObjects != null ){");
				codeWriter.indent();
		
				// delete associated from self
				String[] lPropNames = getSelfReferenceNames(lPersistentClass);
				// Self-references are cleared for all loaded objects in a separate loop before any
				// delete, so no object still points at a sibling when that sibling is deleted.
				if (lPropNames != null && lPropNames.length > 0) {
					codeWriter.writeLine("for (" + lTableName + " lObject : lObjects) {");
					codeWriter.indent();
					for (String lSelfReferenceName : lPropNames) {
						codeWriter.writeLine("lObject.set" +capitalize(lSelfReferenceName)+"(null);");
					}
					codeWriter.unindent();
					codeWriter.writeLine("}");
				}
	
				// clear the other ends and many to many sets, then delete
				codeWriter.writeLine("for (" + lTableName + " lObject : lObjects) {");
				codeWriter.indent();						
		
				Iterator lPropertyIterator = lPersistentClass.getPropertyIterator();
				while (lPropertyIterator.hasNext()) {
					Property lProperty = (Property) lPropertyIterator.next();
					Type lPropertyType = lProperty.getType();
					// For each to-one, the other entity is searched for a to-one that refers back
					// to this property through property-ref. For example, A.b pointing to B and
					// B.a with property-ref b give generated code that calls setA(null) on
					// lObject.getB() before the delete.
					if (lPropertyType instanceof EntityType) {
						EntityType lEntityType = (EntityType) lPropertyType;
						String lPropertyName = lProperty.getName();
						String lPropGetMethodName = "get" + capitalize(lPropertyName);
		
						PersistentClass lOtherPersistentClass = VPServerDesignPersistentManager.instance().getMetadata().getEntityBinding(lEntityType.getAssociatedEntityName());
						String lOtherTableName = lOtherPersistentClass.getTable().getName();
						// may null
						Property lOtherProperty = findToOneProperty(lOtherPersistentClass, lPersistentClass.getEntityName(), lPropertyName);
						String lClearStatement = null;
		
						if (lOtherProperty != null) {
							String lOtherPropertySetMethod = "set" + capitalize(lOtherProperty.getName());
							lClearStatement = lOtherPropertySetMethod + "(null);";
						}
		
						if (lClearStatement != null) {
	
							codeWriter.writeLine("{");
							codeWriter.indent();
							codeWriter.writeLine(lOtherTableName + " lOtherEnd = lObject."+ lPropGetMethodName +"();");
							codeWriter.writeLine("if(lOtherEnd != null){");
							codeWriter.indent();
							codeWriter.writeLine("lOtherEnd."+lClearStatement );
							codeWriter.unindent();
							codeWriter.writeLine("}");
							codeWriter.unindent();
							codeWriter.writeLine("}");
						}
					} else if (isManyToManySet(lProperty) && lPropertyType instanceof SetType) {
						String lActualEntityName = ((SetType) lPropertyType).getAssociatedEntityName((SessionFactoryImplementor) VPServerDesignPersistentManager.instance().getSession().getSessionFactory());
						String lOtherEndType = getSimpleName(lActualEntityName);
						// This receives the property name rather than the role; getSimpleName
						// leaves ORM_Groups unchanged, so the field is groups.
						String lPropName = roleToFieldName(lProperty.getName());

						codeWriter.writeLine("{");
						codeWriter.indent();
						codeWriter.writeLine(lOtherEndType+ "[] lArray = lObject."+ lPropName +".toArray();");
						codeWriter.writeLine("for ("+lOtherEndType+ " l"+lOtherEndType+" : lArray) {");
						codeWriter.indent();
						codeWriter.writeLine("lObject."+ lPropName +".remove(l"+lOtherEndType+");");						
						codeWriter.unindent();
						codeWriter.writeLine("}");
						codeWriter.unindent();
						codeWriter.writeLine("}");
					}
				}
				// Each object is deleted only after its back pointers and many-to-many sets have
				// been cleared in the same loop pass.
				codeWriter.writeLine(lTableName + "DAO.delete(lObject);");
		
				codeWriter.unindent();
				codeWriter.writeLine("}");
		
				codeWriter.unindent();
				codeWriter.writeLine("}");
			}
			codeWriter.unindent();
			codeWriter.writeLine("}");

			codeWriter.close();

			// The buffer is decoded with the platform default charset and logged as one message
			// per table.
			ErrorLogger.info(new String(lOutputStream.toByteArray()));
		}
	}

	/**
	 * Collects the names of to-one properties whose target entity is this entity; the result is an
	 * empty array when there are none, never null.
	 */
	private String[] getSelfReferenceNames(PersistentClass lPersistentClass) {
		List<String> lList = new ArrayList<String>();
		Iterator lPropertyIterator = lPersistentClass.getPropertyIterator();
		while (lPropertyIterator.hasNext()) {
			Property lProperty = (Property) lPropertyIterator.next();
			Type lPropertyType = lProperty.getType();
			if (lPropertyType instanceof EntityType) {
				if (((EntityType) lPropertyType).getAssociatedEntityName().equals(lPersistentClass.getEntityName())) {
					lList.add(lProperty.getName());
				}
			}
		}
		return lList.toArray(new String[lList.size()]);
	}

	/**
	 * a_EntityName is compared with the referenced entity name and lPropertyName with the
	 * property-ref. Only a to-one mapped by property-ref to this property matches.
	 */
	private Property findToOneProperty(PersistentClass a_PersistentClass, String a_EntityName, String lPropertyName) {
		Iterator lPropertyIterator = a_PersistentClass.getPropertyIterator();
		lPropertyIterator: while (lPropertyIterator.hasNext()) {
			Property lProperty = (Property) lPropertyIterator.next();
			Value lValue = lProperty.getValue();
			// Only to-one values, many-to-one or one-to-one, are considered. One without a
			// property-ref has a null referenced property name and never matches. The first match
			// in mapping order is returned.
			if (lValue instanceof ToOne) {
				ToOne lToOne = (ToOne) lValue;
				boolean lMatchRelationship = a_EntityName.equals(lToOne.getReferencedEntityName()) && lPropertyName.equals(lToOne.getReferencedPropertyName());
				if (lMatchRelationship) {
					return lProperty;
				}
			}
		}
		return null;
	}
}
