/*
 * Supplies the program's German user-interface text as a two-column table. Each row pairs a lookup
 * key with the German string to show for it. A key is either the English wording itself, such as
 * "Cancel", or a symbolic name, such as "AboutBoxCaption". The whole table is one static array,
 * built once when the class is initialised. getContents, which overrides a GeneralResourcesBase
 * method, is the only member that exposes it. Values containing {0}, {1} and so on are format
 * patterns, and the code that fetches them supplies the arguments.
 */
package sybase.isql;

public class GeneralResources_de extends GeneralResourcesBase {

	/**
	 * Each row is a two-element Object array, key first and value second, and every row after the
	 * first starts with a comma. "IWTooManyColumns" keeps all three arguments: {0} is the table,
	 * {1} its column count and {2} the number defined. Labels such as "All Files (*.{0})" leave
	 * {0} out, so no extension appears in the German text. CommandLineHelp is one constant built
	 * from + pieces, and each option part plus its padding totals 34 characters. For example, the
	 * -c part is 26 characters followed by 8 spaces, so edited options need new padding to stay
	 * aligned.
	 */
	static final Object[][] _contents =
	{
	{ "AboutBoxCaption", "Info über Interactive SQL" }
	,{ "Sybase Adaptive Server Anywhere ISQL Version {0}, build {1}", "Interactive SQL Version {0}, Build {1}" }

	,{ "This software contains confidential and trade secret information\nof Sybase, Inc. Use, duplication or disclosure of the software\nand documentation by the U.S. Government is subject to\nrestrictions set forth in a license agreement between the\nGovernment and Sybase, Inc. or other written agreement\nspecifying the Government's rights to use the software and any\napplicable FAR provisions, for example, FAR 52.227-19.\n\nCopyright \u00A9 2001 Sybase, Inc. All rights reserved.\nAll unpublished rights reserved.\n\nSybase, Inc. 6475 Christie Avenue, Emeryville, CA 94608, USA",
         "Copyright \u00A9 1989-2006, Example Corp. Teil-Copyright 2002-2006, Sample Software, Inc.\nAlle Rechte vorbehalten. Alle unveröffentlichten Rechte vorbehalten. Die Software enthält \nvertrauliche Informationen und Geschäftsgeheimnisse von Sample Software Inc. \nUse, duplication or disclosure of the software and documentation by the U.S. Government is\nsubject to restrictions set forth in a license agreement between the Government and\nSample Software Inc. or other written agreement specifying the Government's rights\nto use the software and any applicable FAR provisions, for example, FAR 52.227-19.\n\nDieses Produkt enthält lizenzierten Code von RSA Security Inc. Von IBM \nlizenzierte Teile sind verfügbar unter http://oss.software.ibm.com/icu4j/.\n\nSample Software, Inc., 1 Example Way, Springfield, CA 00000, USA" }

	,{ "SplashScreenCopyright", "Copyright © 1989-2006, Example Corp. Teil-Copyright 2002-2006, Sample Software, Inc.\nAlle Rechte vorbehalten. Alle unveröffentlichten Rechte vorbehalten." }

	,{ "PrintingCancel", "Abbrechen" }
	,{ "PrintingStarting", "Druckauftrag wird gestartet" }
	,{ "PrintingStatus", "Seite {0} wird gedruckt" }

	// Options dialog
	//
	,{ "Options for {0}", "Optionen für {0}" }

	// Options categories
	//
	,{ "Options", "Optionen" }
	,{ "Preferences", "Voreinstellungen" }

	,{ "OK", "OK" }
	,{ "Cancel", "Abbrechen" }
	,{ "Make Permanent", "&Permanent festlegen" }

	// General panel controls
	//
	,{ "Commands", "Allgemein" }
	,{ "Commit", "Festschreiben" }
	,{ "After each command", "Nach &jedem Befehl" }
	,{ "On exit", "Beim &Beenden" }
	,{ "Command Files", "Befehlsdateien" }
	,{ "When an error occurs:", "Bei Auf&tritt eines Fehlers:" }
	,{ "Continue", "Fortsetzen" }
	,{ "Exit", "Beenden" }
	,{ "Notify and continue", "Benachrichtigen und fortsetzen"
}	,{ "Notify and exit", "Benachrichtigen und beenden" }
	,{ "Notify and stop", "Benachrichtigen und stoppen" }
	,{ "Prompt", "Bedieneraufforderung" }
	,{ "Stop", "Stopp" }
	,{ "Echo command files to log", "Befeh&lsdateien im Protokoll spiegeln" }

	// Folders for Browsers
	//
	,{ "FolderForBrowsers", "Ordner" }
	,{ "FoldersForBrowsersAbout", "Wo soll der Browser bei der Dateisuche beginnen?" }
	,{ "UseLastFolderForBrowsers", "Z&uletzt benutzter Ordner" }
	,{ "UseCurrentFolderForBrowsers", "&Aktueller Ordner" }

	// Fast Loader
	//
	,{ "FastLoader", "Schnelllader" }
	,{ "EnableFastLoader", "&Schnelllader aktivieren" }
	,{ "ConfigureFastLoader", "&Konfigurieren..." }

	// File association
	//
	,{ "FileAssociation", "Dateizuordnung" }
	,{ "AssociateISQLWithSQLFiles", "&ISQL als Standardeditor für .SQL-Dateien und Plandateien einrichten" }

	// Results panel controls
	//
	,{ "Appearance", "Ergebnisse" }
	,{ "Display null values as:", "&Nullwerte anzeigen als:" }
	,{ "DisplayDefaultValuesAs", "Anzeige der Standard&werte als:" }
	,{ "Maximum number of rows to display:", "Ma&ximale Anzahl von anzuzeigenden Zeilen:" }
	,{ "DisplayAllRows", "Alle Zeilen" }
	,{ "TruncationLength", "&Kürzungslänge:" }
	,{ "Show multiple result sets", "&Mehrere Ergebnismengen zeigen" }
	,{ "ShowRowNumber", "Zeilenn&ummer anzeigen" }
	,{ "Automatically refetch results", "Er&gebnisse automatisch erneut abfragen" }

	,{ "ConsoleMode", "Konsolenmodus" }
	,{ "PrintResultSetToConsole", "Welche Ergebnismengen möchten Sie im Konsolenmodus sehen?" }
	,{ "PrintResultSetToConsoleLast", "Die &Letzte" }
	,{ "PrintResultSetToConsoleAll", "&Alle" }
	,{ "PrintResultSetToConsoleNone", "Ke&ine" }

	// Font Grouping
	//
	,{ "FontGroupBox", "Schriftart" }
	,{ "WhichFontToUseForRST", "Mit welcher Schriftart wollen Sie die Ergebnisse anzeigen?" }
	,{ "RSTFontSystemFont", "S&ystem-Schriftart" }
	,{ "RSTFontEditorFont", "&Editor-Schriftart" }
	,{ "RSTFontCustomFont", "&Benutzerdefinierte Schriftart" }
	,{ "BrowseFont", "&Durchsuchen..." }

	// Import/Export panel controls
	//
	,{ "Import/Export", "Import/Export" }
	,{ "Default export format:", "Standard-&Exportformat:" }
	,{ "Default import format:", "Standard-&Importformat:" }
	,{ "ASCII Options", "ASCII-Optionen" }
	,{ "Default field separator:", "Standard-&Feldtrennzeichen:" }
	,{ "Default quote string:", "Standa&rd-Anführungszeichen:" }
	,{ "Default escape character:", "Standard-Es&cape-Zeichen:" }

	// Import/Export panel controls
	//
	,{ "DefaultEncoding", "&Standardkodierung:" }

	// Source Control
	//
	,{ "SourceControlPageTitle", "Versionsverwaltung" }
	,{ "AboutSourceControl", "Interactive SQL kann das Versionsverwaltungssystem (Source Control) auf Ihrem Rechner integrieren, wenn Sie mit Dateien arbeiten." }
	,{ "EnableSourceControl", "Integration der Versionsverwaltung &aktivieren" }
	,{ "SourceControlSystem", "&Welches Versionsverwaltungssystem wollen Sie benutzen?" }
	,{ "CurrentSourceControlSystem", "&Ihr aktuelles Versionsverwaltungssystem ({0})" }
	,{ "CustomSourceControlSystem", "&Benutzerdefiniertes Versionsverwaltungssystem" }
	,{ "AboutCustomSCC", "Interactive SQL führt auf diesem Rechner Befehlszeilenprogramme aus, um Versionsverwaltungsaktionen wie Einchecken oder Auschecken durchzuführen. Klicken Sie auf die Schaltfläche 'Konfigurieren', um die Befehlszeilen anzuzeigen und zu ändern." }
	,{ "AboutCustomSCCOnWindows", "Diese Einstellung führt Befehlszeilenprogramme aus, um Versionsverwaltungsaktionen wie Einchecken oder Auschecken durchzuführen. Klicken Sie auf die Schaltfläche 'Konfigurieren', um die Befehlszeilen anzuzeigen und zu ändern." }
	,{ "ConfigureSourceControl", "&Konfigurieren..." }
	,{ "AutoCheckout", "&Automatisches Auschecken von Dateien, wenn Editor-Inhalt geändert wird" }

	// Source control system change notice
	//
	,{ "DefaultSCCChanged", "Das Versionsverwaltungssystem, das Sie mit Interactive SQL ({0}) verwendet haben, ist nicht mehr der Standard auf diesem Rechner. Aus diesem Grund wurde die Versionsverwaltung in Interactive SQL deaktiviert. \n\nUm die Versionsverwaltung wieder zu aktivieren, öffnen Sie das Dialogfeld 'Optionen' und wählen ein Versionsverwaltungssytem aus." }

	// Messages
	//
	,{ "Messages", "Meldungen" }
	,{ "Measure execution time for SQL statements", "Ausführungszeit für S&QL-Anweisungen messen" }
	,{ "Show separate messages pane", "&Getrenntes Meldungsfenster anzeigen" }
	,{ "Default number of lines in Messages pane:", "Standardan&zahl von Zeilen im Meldungsfenster:" }

	// Plan
	//
	,{ "Plan", "Plan" }
	,{ "ISQL can describe the way the database engine will execute each SQL statement.", "ISQL kann die Form beschreiben, in der die Datenbank-Engine jede SQL-Anweisung ausführt." }
	,{ "What kind of plan do you want?", "Welche Art von Plan wünschen Sie?" }
	,{ "Graphical plan", "&Grafischer Plan" }
	,{ "Graphical plan with root statistics", "G&rafischer Plan mit Stammstatistiken" }
	,{ "Graphical plan with full statistics", "Grafischer Plan mit &allen Statistiken" }
	,{ "Short plan", "&Kurzer Plan" }
	,{ "Long plan", "Aus&führlicher Plan" }
	,{ "ReadOnlyPlan", "&Schreibgeschützten Cursor annehmen" }
	,{ "CursorForPlan", "Annahme, &Cursor ist:" }
	,{ "AsensitiveCursorForPlan", "Asensitiv" }
	,{ "InsensitiveCursorForPlan", "Insensitiv" }
	,{ "SensitiveCursorForPlan", "Sensitiv" }
	,{ "KeysetDrivenCursorForPlan", "Durch Keyset gesteuert" }

	// Fast Loader panel controls
	//
	,{ "FastLoaderConfigurationTitle", "Konfiguration für einen schnellen Start von DBISQL" }
	,{ "FastLoaderPortNumberTitle", "Portnummer" }
	,{ "FastLoaderAboutPortNumber", "Der Schnelllader für DBISQL benutzt einen TCP/IP-Port.  Sie können die Portnummer ändern, wenn ein Konflikt mit einem Port auftritt, der von einem anderen Programm benutzt wird."}
	,{ "FastLoaderPortNumber", "&Portnummer:"}
	,{ "FastLoaderInactivityTimerTitle", "Zeitgeber für Inaktivität" }
	,{ "FastLoaderAboutInactivityTimer", "Der Schnelllader kann sich selbst beenden, wenn er über eine bestimmte Zeit nicht benutzt wird. Dadurch wird Speicher freigegeben, der von einem anderen Programm benutzt werden kann." }
	,{ "FastLoaderInactivityTimer", "&Schnelllader beenden:"}
	,{ "FastLoaderNever", "Nie" }
	,{ "FastLoader30Min", "Nach 30 Minuten" }
	,{ "FastLoader1Hour", "Nach 1 Stunde" }
	,{ "FastLoader2Hours", "Nach 2 Stunden" }
	,{ "FastLoader3Hours", "Nach 3 Stunden" }
	,{ "FastLoader4Hours", "Nach 4 Stunden" }
	,{ "FastLoader5Hours", "Nach 5 Stunden" }
	,{ "FastLoaderUseDefaults", "Standardwerte &verwenden" }
	,{ "FastLoaderOK", "OK" }
	,{ "FastLoaderCancel", "Abbrechen" }

	// Import wizard strings
	//
	,{ "Import Wizard", "Import-Assistent" }

	// Various panel navigation buttons
	//
	,{ "< Back", "< &Zurück" }
	,{ "Next >", "&Weiter >" }
	,{ "Finish", "Fertig stellen" }
	,{ "Cancel", "Abbrechen" }

	// Panel 1 (Select table)
	//
	,{ "The table \"{0}\" already exists.\nPick a different name.", "Die Tabelle \"{0}\" ist bereits vorhanden.\nGeben Sie einen anderen Namen ein." }
	,{ "Could not create table \"{0}\"\n{1}", "Tabelle \"{0}\" konnte nicht erstellt werden\n{1}" }
	,{ "IWTooManyColumns", "Tabelle \"{0}\" hat {1} Spalte(n), sie haben aber {2} für diese Seite definiert. Wenn Sie fortsetzen, werden die überzähligen Spaltenwerte an den endgültigen Spaltenwert angehängt.\n\nWollen Sie die Spaltendefinitionen ändern?" }
	,{ "In the text file you've chosen, how are database values stored?", "Wie werden in der gewählten Textdatei die Datenbankwerte gespeichert?" }
	,{ "Separated by commas or some other delimiter", "Durch &Kommas oder andere Begrenzer getrennt" }
	,{ "In fixed width columns without delimiters", "&Feste Spaltenbreite ohne Begrenzer" }

	// Panel 2 (Select table)
	//
	,{ "In which database table do you want to store the data?", "In welcher Datenbanktabelle wollen Sie die Daten speichern?" }
	,{ "Create a new table with the following name", "Neue &Tabelle mit folgendem Namen erstellen" }
	,{ "Use an existing table", "&Bestehende Tabelle verwenden" }
	,{ "Browse...", "D&urchsuchen..." }

	// Panel 3 (Delimited file options)
	//
	,{ "The following options control the way the ASCII file is read.", "Die folgenden Optionen steuern die Art und Weise, wie die ASCII-Datei eingelesen wird." }
	,{ "Change the options to suit your file.", "Ändern Sie die Optionen, damit sie zu Ihrer Datei passen." }
	,{ "Field delimiter", "Feldbegrenzer" }
	,{ "Comma ( , )", "&Komma ( , )" }
	,{ "Semicolon ( ; )", "&Semikolon ( ; )" }
	,{ "Tab", "&Tabulator" }
	,{ "Other", "&Andere" }
	,{ "Other options", "Andere Optionen" }
	,{ "Strip trailing blanks", "Nachgestellte &Leerzeichen kürzen" }

	// Panel 3 (Fixed file options)
	//
	,{ "IWEnableEscapes", "Te&xtdaten mit Escape-Zeichen versehen" }
	,{ "Escape character:", "&Escape-Zeichen:" }
	,{ "IWEncoding", "&Codierung:" }
	,{ "IWDefaultEncoding", "(Standard)" }
	,{ "Preview", "Vorschau" }
	,{ "Click between columns in the preview below to add/remove column breaks." , "Klicken Sie zwischen die Spalten in der unten gezeigten Vorschau, um Spaltenübergänge einzurichten oder zu verändern." }
	,{ "To move a column break, drag it with the mouse." , "Um einen Spaltenwechsel zu verschieben, ziehen Sie ihn mit der Maus an die gewünschte Stelle." }
	,{ "ColumnBreaks", "Spaltenwechsel: " }

	// Panel 4 (Specify column properties)
	//
	,{ "Use this panel to assign the name and data type to each imported column.", "Klicken Sie auf eine Spalte in der untenstehenden Tabelle und geben Sie Namen und andere Eigenschaften unten ein." }
	,{ "Use this panel to associate a database column with each imported column." , "Benutzen Sie diesen Ausschnitt, um jeder importierten Spalte eine Datenbankspalte zuzuordnen." }
	,{ "Column properties" , "Spalteneigenschaften" }
	,{ "Column{0}" , "Spalte {0}" }
	,{ "Column name:", "&Spaltenname:" }
	,{ "Data type:", "&Datentyp:" }
	,{ "IWColumnScale", "D&ezimalstellen:" }
	,{ "IWColumnPrecision", "&Gesamtstellenzahl:" }
	,{ "IWColumnMaxLength", "&Maximale Länge:" }
	,{ "IWIsPrimaryKeyColumn", "&Primärschlüssel" }
	,{ "IWColumnAllowsNulls", "&NULL-Werte zulassen" }

	,{ "EDExportTitle", "Export" }
	,{ "EDFileNameLabel", "Datei&name:" }
	,{ "EDBrowseButton", "&Durchsuchen..." }
	,{ "EDFormatLabel", "&Format:" }
	,{ "EDEncodingLabel", "Zei&chensatz:" }
	,{ "EDDefaultEncoding", "(Standard)" }
	,{ "EDOKButton", "OK" }
	,{ "EDCancelButton", "Abbrechen" }
	,{ "EDHelpButton", "Hilfe" }
	,{ "EDErrSelectFormat", "Sie müssen ein Dateiformat auswählen." }
	,{ "EDOverwriteFile", "{0} ist bereits vorhanden.\nWollen Sie die Datei wirklich überschreiben?" }
	,{ "EDEscapeTextData", "Te&xtdaten mit Escape-Zeichen versehen" }
	,{ "EDEscapeCharacter", "Escape-&Zeichen:" }

	// Interactive Import
	//
	,{ "Interactive Input", "Interaktive Eingabe" }
	,{ "You are adding data to table \"{0}\".\nEnter column values in the fields below, then click Add or Done.", "Sie f\u00FCgen Daten der Tabelle \"{0}\" hinzu.\nGeben Sie Spaltenwerte in die unten stehenden Felder ein und klicken Sie auf \"Hinzuf\u00FCgen\" oder \"Fertig\"." }
	,{ "INTERACTIVE_EXPLANATION_NOGUI", "Sie fügen der Tabelle \"{0}\" Daten hinzu." }
	,{ "INTERACTIVE_INPUT_PROMPT", "Wollen Sie eine weitere Zeile hinzuf\u00FCgen (j = ja, n = nein)? " }
	,{ "INTERACTIVE_INPUT_RESPONSE_YES", "j" }
	,{ "INTERACTIVE_INPUT_RESPONSE_NO", "n" }
	,{ "Clear Fields", "Feldinhalt &löschen" }
	,{ "Add", "&Hinzuf\u00FCgen" }
	,{ "Done", "&Fertig" }
	,{ "The dialog contains unadded data. Do you want to add it before closing the dialog?", "Das Dialogfeld enthält Daten, die noch nicht hinzugefügt wurden. Wollen Sie sie vor dem Schließen des Dialogfelds hinzufügen?" }
	,{ "Yes", "Ja" }
	,{ "No", "Nein" }

	// Option pane labels
	//
	,{ "Option", "Option" }
	,{ "Value", "Wert" }

	,{ "All Files (*.{0})", "Alle Dateien" }
	,{ "ASCII (*.{0})", "ASCII" }
	,{ "dBase II/III (*.{0})", "dBase II/III" }
	,{ "dBase II (*.{0})", "dBase II" }
	,{ "dBase III (*.{0})", "dBase III" }
	,{ "Excel 2.1 Worksheet (*.{0})", "Excel 2.1 Tabelle" }
	,{ "Fixed (*.{0})", "Feste Breite" }
	,{ "FoxPro (*.{0})", "FoxPro" }
	,{ "HTML (*.{0})", "HTML" }
	,{ "XML (*.{0})", "XML" }
	,{ "Lotus 1-2-3 (*.{0})", "Lotus 1-2-3" }
	,{ "SQL Statements (*.{0})", "SQL-Anweisungen" }
	,{ "ASCII/Fixed (*.{0})", "ASCII/Feste Breite" }
	,{ "PLAN_FILE_DESCRIPTION", "Ausführungsplan" }
	,{ "SQL_SCRIPT_FILE_TYPE", "SQL-Skript" }
	,{ "SAPLAN_FILE_TYPE", "SQL Anywhere-Ausführungsplan" }
	,{ "ASEPLAN_FILE_TYPE", "ASE-Ausführungsplan" }
	// Short format names
	,{ "ASCII", "ASCII" }
	,{ "dBase II", "dBase II" }
	,{ "dBase III", "dBase III" }
	,{ "Excel", "Excel" }
	,{ "Fixed", "Feste Breite" }
	,{ "FoxPro", "FoxPro" }
	,{ "HTML", "HTML" }
	,{ "Lotus 1-2-3", "Lotus 1-2-3" }
	,{ "SQL_FORMAT", "SQL-Anweisungen" }
	,{ "XML", "XML" }

	,{ "First {0} rows", "Erste {0} Zeilen" }
	,{ "{0} rows", "{0} Zeilen" }
	,{ "Interrupted by user", "Vom Benutzer unterbrochen" }
	,{ "Fetching rows...", "Abruf der Zeilen..." }
	,{ "Loading {0}", "Geladen wird (werden) {0}" }

	,{ "Line", "Zeile" }
	,{ "Column", "Spalte" }

	,{ "Plan: {0}", "Plan: {0}" }
	,{ "No Plan", "Kein Plan" }
	,{ "There was an error retrieving the plan, check your query and try again.", "Beim Abruf des Plans ist ein Fehler aufgetreten. Prüfen Sie die Abfrage und wiederholen Sie den Vorgang." }

	,{ "(Not Connected)", "(Nicht verbunden)" }
	,{ "{0} ({1}) on {2}", "{0} ({1}) auf {2}" }
	,{ "{0} ({1})", "{0} ({1})" }
	,{ "Interactive SQL", "Interactive SQL" }
	,{ "{0} - Interactive SQL", "{0} - Interactive SQL" }
	,{ "Help", "Hilfe" }

	,{ "The database does not have jConnect support installed.\nSome functionality in ISQL will not be available.",
	   "Für die Datenbank ist keine jConnect-Unterst\u00FCtzung installiert.\nEinige Funktionen werden in ISQL nicht verf\u00FCgbar sein." }
	,{ "Aborted by user", "Vom Benutzer abgebrochen" }

	,{ "{0} {1}", "{0} {1}" }
	,{ "{0} {1}", "{0} {1}" }
	,{ "{0} - {1}", "{0} - {1}" }
	,{ "WindowTitleConnectedWithReadOnlyFile", "{0} (Schreibgeschützt) - {1}" }
	,{ "WindowTitleReadOnlyFile", "{0} (Schreibgeschützt)" }
	,{ "{0} record(s) inserted", "{0} Zeile(n) eingef\u00FCgt" }
	,{ "{0} record(s) updated", "{0} Zeile(n) aktualisiert" }
	,{ "{0} record(s) deleted", "{0} Zeile(n) gelöscht" }
	,{ "{0} record(s) affected", "{0} Zeile(n) betroffen" }
	,{ "ContinuingAfterError", "(Fortsetzung nach Fehler)" }

	,{ "{0}. {1}", "{0}. {1}" }

	// Input action names
	//
	,{ "Select an option: ", "W\u00E4hlen Sie eine Option: " }
	,{ "Reading row {0}", "Lesen der Zeile {0}" }
	,{ "{0} rows read", "{0} Zeilen gelesen" }
	,{ "Importing into table {0}", "Import in Tabelle {0}" }
	,{ "Exporting data to \"{0}\"", "Export der Daten in \"{0}\"" }
	,{ "Writing row {0}", "Schreiben der Zeile {0}" }
	,{ "{0} rows written", "{0} Zeilen geschrieben" }

	// Input/Output dialog boxes
	//
	,{ "Import", "Importieren" }
	,{ "The data on line {0} could not be imported.\n{1}\n\nDo you want to continue importing or stop?",
	   "Die Daten in Zeile {0} konnten nicht importiert werden.\n{1}\n\nWollen Sie den Import fortsetzen oder stoppen?" }
	,{ "\n--\n-- Start of {0}\n--", "\n--\n-- Start von {0}\n--" }
	,{ "\n--\n-- End of {0}\n--", "\n--\n-- Ende von {0}\n--" }

	// Command line help
	//
	,{ "CommandLineHelp", "Interactive SQL Version {0}\n" +
			"Syntax: DBISQL [Optionen] [sqlCommand|commandFileName]\n" +
			"   @<data> erweitert <data> von Umgebungsvariablen <data> oder Datei <data>\n\n" +
			"   Optionen:\n" +
			"    -c \"keyword=value;...\"" +              "        Datenbank-Verbindungsparameter\n" +
			"    -codepage <Codepage>" +                  "          Codepage beim Lesen/Schreiben d. Dateien verwenden\n" +
			"    -d \"delimiter\"" +                      "                Diese Zeichen als Befehlstrennzeichen verwenden\n" +
			"    -d1" +                                     "                           Anweisungen während des Ausführens ausgeben\n" +
			"                                    (nur Befehlszeilenmodus)\n" +
			"    -dataSource <DSN>" +                     "             ODBC-Datenquellename\n" +
			"    -f <Dateiname>" +                         "                 Angegebene Datei zum Bearbeiten öffnen\n" +
			"    -host <Adresse>" +                       "               Netzwerkadresse des Datenbankservers\n" +
			"    -nogui" +                                  "                         Im Befehlszeilenmodus ausführen\n" +
			"    -onerror '{'continue|exit'}'"+            "      Option ON_ERROR für alle Benutzer überschreiben\n" +
			"    -port <portNumber>" +                    "            TCP/IP Portnummer des Datenbankservers\n" +
			"    -q" +                                      "                            Nicht-kritische Meldungen unterdrücken\n" +
			"    -ul" +                                     "                           Standardmäßig mit UltraLite-Datenbanken verbinden\n" +
			"    -x" +                                      "                            SQL-Syntax prüfen, aber nicht ausführen\n" +
			"" }

	,{ "Error! Unknown command line switch \"{0}\"", "Fehler! Unbekannte Befehlszeilenoption \"{0}\"" }
	,{ "Error! Incomplete command line switch \"{0}\"", "Fehler! Unvollständige Befehlszeilenoption \"{0}\"" }

	// i18n Data
	//
	,{ "Result set {0} of {1} ", "Ergebnismenge {0} von {1} " }
	,{ "(First {0} rows)", "(Erste {0} Zeilen)" }
	,{ "({0} rows)", "({0} Zeilen)" }
	,{ "Executing command:", "Ausf\u00FChrung des Befehls:" }
	,{ "Do you want to revert to the saved \"{0}\"?", "R\u00FCckkehr zu gespeicherter Datei \"{0}\"?" }
	,{ "{0}> ", "{0}> " }
	,{ "({0})> ", "({0})> " }
	,{ "(Not Connected)> ", "(Nicht verbunden)> " }
	,{ "Result Set {0}", "Ergebnismenge {0}" }
	,{ "Result Set {0} (Partial)", "Ergebnismenge {0} (Teilmenge)" }
	,{ "SQL Statements", "SQL-Anweisungen" }
	,{ "Previous SQL", "Vorherige SQL-Anweisung" }
	,{ "History", "Verlauf" }
	,{ "Next SQL", "N\u00E4chste SQL-Anweisung" }

	// Various labels
	//
	,{ "Document #{0}", "Dokument-Nr. {0}" }

	,{ "Save Query", "Abfrage speichern" }
	,{ "Are you sure you want to overwrite {0}?", "Wollen Sie {0} wirklich überschreiben?" }

	// Null and default value display
	//
	,{ "(NULL)", "(NULL)" }
	,{ "(DEFAULT)", "(STANDARD)" }

	,{ "Lookup Table Name", "Tabellennamen nachschlagen" }

	// Miscellaneous messages
	//
	,{ "", "" }
	,{ "Results", "Ergebnisse" }
	,{ "Messages", "Meldungen" }
	,{ "Enter values for the following command file parameters", "Werte f\u00FCr die folgenden Befehlsdateiparameter eingeben" }
	,{ "(no data)", "(keine Daten)" }
	,{ "Execution time: {0} seconds", "Ausf\u00FChrungszeit: {0} Sekunden" }
	,{ "Disconnected.", "Trennung der Verbindung mit \"{0}\"." }
	,{ "DisconnectedFromDatabaseServer", "Trennung der Verbindung mit \"{0}\" auf \"{1}\"." }
	,{ "Reconnected to database.", "Wieder mit Datenbank verbunden." }
	,{ "CONNECTED_TO_DATABASE", "Verbunden mit \"{0}\" auf \"{1}\"." }
	,{ "CONNECTED_TO_DATABASE_NO_SERVER", "Verbunden mit \"{0}\"." }
	,{ "CONNECTED_TO_SERVER", "Verbunden mit einer Datenbank auf \"{0}\"." }
	,{ "CONNECTED", "Verbunden." }
	,{ "Open", "\u00D6ffnen" }

	// Save changes prompts
	//
	,{ "Do you want to save your changes?", "Wollen Sie die \u00C4nderungen speichern?" }
	,{ "Do you want to save the changes you made to {0}?", "Wollen Sie die \u00C4nderungen in {0} speichern?" }

	// Results dialog
	//
	,{ "ResultsFormat", "Format der Ergebnisse" }
	,{ "HOW_DO_YOU_WANT_RESULTS_DISPLAYED", "Wie sollen die Ergebnisse angezeigt werden?" }
	,{ "GRIDS", "&Raster" }
	,{ "GRIDS_EXPLANATION", "Ein Raster zeigt nur eine Ergebnismenge an. Raster sind abrollbar und k\u00F6nnen gegebenenfalls bearbeitet werden." }
	,{ "TEXT", "&Text" }
	,{ "TEXT_EXPLANATION", "Ergebnisse werden als Textbericht in einer Schrift mit festen Buchstabenabst\u00E4nden ausgegeben. Textergebnisse k\u00F6nnen nicht bearbeitet werden." }
	,{ "Close", "Schlie\u00DFen" }

	,{ "Procedure completed", "Prozedur abgeschlossen" }
	,{ "RunScriptWithFileName", "Skript ausf\u00FChren - {0}" }
	,{ "OpenFileWithFileName", "Datei \u00F6ffnen - {0}" }
	,{ "InsertFileWithFileName", "Datei einf\u00FCgen - {0}" }
	,{ "Export", "Export" }

	,{ "Press any key to continue", "Mit EINGABETASTE weiter..." }
	,{ "Working...", "Vorgang l\u00E4uft..." }

	,{ "Query Editor", "Abfrage-Editor" }
	,{ "ConnectingToDatabase", "Verbindung mit der Datenbank..." }

	// Frame close prompts
	//
	,{ "StatementStillRunning", "In diesem Fenster wird gerade eine SQL-Anweisung ausgef\u00FChrt. Wenn Sie es schlie\u00DFen, wird die Anweisung unterbrochen.\nWollen Sie dieses Fenster schlie\u00DFen?" }

	,{ "WARNING_EXIT_ON_ERROR", "Hinweis: Interactive SQL ist derzeit so konfiguriert, dass das Programm beendet wird, wenn eine SQL-Anweisung nicht ausgef\u00FChrt werden kann." }

	// DESCRIBE output labels
	//
	,{ "DescribeColumn", "Spalte" }
	,{ "DescribeType", "Typ" }
	,{ "DescribeNullable", "Nullwertf\u00E4hig" }

	,{ "DescribeArgumentName", "Parameter" }
	,{ "DescribeIn", "Ein" }
	,{ "DescribeInOut", "Ein/Aus" }
	,{ "DescribeOut", "Aus" }
	,{ "DescribeReturn", "R\u00FCckgabe" }
	,{ "DescribeResult", "Ergebnis" }
	,{ "DescribeUnknown", "Unbekannt" }

	,{ "DescribePrimaryKey", "Prim\u00E4rschl\u00FCssel" }

	,{ "DescribeIndexName", "Indexname" }
	,{ "DescribeIndexColumns", "Spalten" }
	,{ "DescribeIndexUnique", "Eindeutig" }
	,{ "DescribeIndexType", "Typ" }
	,{ "DescribeIndexTypeStatistic", "Statistik" }
	,{ "DescribeIndexTypeClustered", "Clustered" }
	,{ "DescribeIndexTypeHashed", "Hashed" }
	,{ "DescribeIndexTypeOther", "Andere" }

	,{ "CompareVersions", "Versionen vergleichen" }
	,{ "SaveChangesBeforeDIFF", "Diese Datei enthält ungespeicherte Änderungen.\nWollen Sie vor dem Versionsvergleich Ihre Änderungen speichern?" }
	,{ "CheckedIn", "Eingecheckt" }
	,{ "CheckedOut", "Ausgecheckt" }

	// Change password dialog
	//
	,{ "MSG_AND_CHANGE_PWD_PROMPT", "{0}\nWollen Sie Ihr Datenbank-Kennwort jetzt ändern?" }
	,{ "PWD_WAS_UPDATED", "Ihr Kennwort wurde aktualisiert." }
	,{ "PWD_WAS_NOT_UPDATED", "Ihr Kennwort wurde nicht aktualisiert." }
	,{ "PWD_WAS_NOT_UPDATED_WITH_MSG", "Ihr Kennwort wurde nicht aktualisiert.\n{0}" }
	,{ "NEW_PWD_LABEL", "&Neues Kennwort:" }
	,{ "CONFIRM_PWD_LABEL", "Kennwort &bestätigen:" }
	,{ "PASSWORDS_DONT_MATCH", "Die eingegebenen Kennwörter stimmen nicht überein." }

	// Error reporting dialog
	//
	,{ "ERROR_REPORTING_TITLE", "Interner Fehler" }
	,{ "ERROR_REPORTING_PRODUCT_NAME", "SQL Anywhere" }

	};

	/**
	 * Returns the array held in _contents itself, not a copy, so every call sees the same rows. A
	 * change made through the returned array or its rows would therefore alter the text for every
	 * later caller. The array is created by the static initialiser before any instance exists, so
	 * the result is never null and its length is fixed. The rows include the repeated keys
	 * "Cancel", "Messages" and "{0} {1}". Each pair of repeats has identical values, so whichever
	 * row a lookup settles on, the text it yields is the same.
	 */
	@Override
	public Object[][] getContents() { return _contents; }
}
