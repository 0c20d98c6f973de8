/*
 * Supplies the French text for the Interactive SQL user interface as one fixed table of key and
 * value pairs. The table is a static final array of two-element rows: the first element is the
 * lookup key, and the second is the French text shown in its place. Keys come in two forms,
 * English phrases and symbolic identifiers such as PrintingStatus. The table also holds the
 * command-line help text and the console prompts. Nothing is computed: the only behaviour is
 * handing the whole table out through getContents.
 */
package sybase.isql;

/**
 * Adds just the French table to GeneralResourcesBase and inherits everything else from it. A row
 * is reached only through its key string, so changing a key's text, even by a space or a trailing
 * blank as in "Result set {0} of {1} ", detaches the value from any lookup that uses the old
 * string. Some keys appear in more than one row, such as Cancel and "{0} {1}". When changing such
 * an entry, edit every row that holds the key, because which row wins depends on how the caller
 * builds its lookup. Values keep their ampersands and \n line breaks exactly as written.
 */
public class GeneralResources_fr extends GeneralResourcesBase
{
  /*
  ** The array of strings.
  */
  static final Object[][] _contents =
  {
    {"AboutBoxCaption"
    ,"A propos d'Interactive SQL"
    },
    {"Sybase Adaptive Server Anywhere ISQL Version {0}, build {1}"
    ,"Interactive SQL Version {0}, build {1}"
    },
    { "This software contains confidential and trade secret information\n" +
      "of Sybase, Inc. Use, duplication or disclosure of the software\n" +
      "and documentation by the U.S. Government is subject to\n" +
      "restrictions set forth in a license agreement between the\n" +
      "Government and Sybase, Inc. or other written agreement\n" +
      "specifying the Government's rights to use the software and any\n" +
      "applicable FAR provisions, for example, FAR 52.227-19.\n" +
      "\n" +
      "Copyright \u00A9 2001 Sybase, Inc. All rights reserved.\n" +
      "All unpublished rights reserved.\n" +
      "\n" +
      "Sybase, Inc. 6475 Christie Avenue, Emeryville, CA 94608, USA",
      "Copyright \u00A9 1989-2006, Sybase Inc., Copyright partiel 2002-2006, iAnywhere Solutions, Inc.\n" +
      "Tous droits r\u00E9serv\u00E9s. Tous droits non publi\u00E9s r\u00E9serv\u00E9s. Ce logiciel contient\n" +
      "des informations confidentielles et des secrets de fabrication d'iAnywhere Solutions, Inc. Use,\n" +
      "duplication or disclosure of the software and documentation by the U.S. Government is subject to\n" +
      "restrictions set forth in a license agreement between the Government and iAnywhere\n" +
      "Solutions, Inc. or other written agreement specifying the Government's rights to use\n" +
      "the software and any applicable FAR provisions, for example, FAR 52.227-19.\n" +
      "\n" +
      "Ce produit contient du code soumis au contrat de licence de RSA Security, Inc.\n" +
      "Certaines parties soumises au contrat de licence d'IBM sont disponibles sur le site http://oss.software.ibm.com/icu4j/.\n" +
      "\n" +
      "iAnywhere Solutions, Inc., 100 Sample Road, Exampleville, CA 00000, USA"
    }
  ,
    {
      "SplashScreenCopyright" ,
      "Copyright \u00A9 1989-2006 Sybase, Inc. Copyright partiel 2002-2006, iAnywhere Solutions, Inc.\n" +
      "Tous droits r\u00E9serv\u00E9s. Tous droits non publi\u00E9s r\u00E9serv\u00E9s."
    }
    ,
    {
      "PrintingCancel"
    ,"Annuler"
    },
    {
      "PrintingStarting"
    ,"D\u00E9but de la t\u00E2che d'impression"
    },
    {
      "PrintingStatus"
    ,"Impression de la page {0}"
    },
    {
      "Options for {0}"
    ,"Options pour {0}"
    },
    {
      "Options"
    ,"Options"
    },
    {
      "Preferences"
    ,"Pr\u00E9f\u00E9rences"
    },


    //
    // The following strings appear in controls
    //

    {
      "OK"
    ,"OK"
    },
    {
      "Cancel"
    ,"Annuler"
    },
    {
      "Make Permanent"
    ,"Rendre &permanent"
    },

    //
    // The strings below appear as page identifiers
    //

    {
      "Commands"
    ,"G\u00E9n\u00E9ral"
    },
    {
      "Commit"
    ,"Valider"
    },
    {
      "After each command"
    ,"Apr\u00E8s chaque co&mmande"
    },
    {
      "On exit"
    ,"Au moment de &quitter"
    },
    {
      "Command Files"
    ,"Fichiers de commandes"
    },
    {
      "When an error occurs:"
    ,"&Lorsqu'une erreur se produit :"
    },
    {
      "Continue"
    ,"Continuer"
    },
    {
      "Exit"
    ,"Quitter"
    },
    {
      "Notify and continue"
    ,"Notifier et continuer"
    },
    {
      "Notify and exit"
    ,"Notifier et quitter"
    },
    {
      "Notify and stop"
    ,"Notifier et arr\u00EAter"
    },
    {
      "Prompt"
    ,"Invite"
    },
    {
        "Stop"
      ,"Arr\u00EAter"
    },
    {
      "Echo command files to log"
    ,"R&envoi des fichiers de commandes vers le journal"
    },
    {
      "FolderForBrowsers"
    ,"Dossiers"
    },
    {
      "FoldersForBrowsersAbout"
    ,"Lorsque vous parcourez les fichiers, \u00E0 quel endroit le navigateur doit-il commencer ?"
    },
    {
      "UseLastFolderForBrowsers"
    ,"De&rnier dossier utilis\u00E9"
    },
    {
      "UseCurrentFolderForBrowsers"
    ,"Dossier co&urant"
    },
    {
      "FastLoader"
    ,"Utilitaire de chargement rapide"
    },
    {
      "EnableFastLoader"
    ,"Activer l'utilitaire de char&gement rapide"
    },
    {
      "ConfigureFastLoader"
    ,"&Configuration..."
    },
    {
      "FileAssociation"
    ,"Association de fichier"
    },
    {
      "AssociateISQLWithSQLFiles"
    ,"&D\u00E9finir ISQL comme \u00E9diteur par d\u00E9faut pour les fichiers .SQL et les fichiers de plan"
    },
    {
      "Appearance"
    ,"R\u00E9sultats"
    },
    {
      "Display null values as:"
    ,"Afficher les &valeurs NULL comme :"
    },
    {
        "DisplayDefaultValuesAs"
      ,"Aff&icher les valeurs par d\u00E9faut sous la forme :"
    },
    {
      "Maximum number of rows to display:"
    ,"Nombre &maximal de lignes \u00E0 afficher :"
    },
    {
      "DisplayAllRows"
    ,"Toutes les lignes"
    },
    {
      "TruncationLength"
    ,"&Longueur de troncature :"
    },
    {
      "Show multiple result sets"
    ,"Afficher plusieurs &jeux de r\u00E9sultats"
    },
    {
      "ShowRowNumber"
    ,"A&fficher les num\u00E9ros de lignes"
    },
    {
      "Automatically refetch results"
    ,"R\u00E9e&xtraire automatiquement les r\u00E9sultats"
    },
    {
      "ConsoleMode"
    ,"Mode console"
    },
    {
      "PrintResultSetToConsole"
    ,"Choisissez les jeux de r\u00E9sultats que vous voulez voir en mode console."
    },
    {
      "PrintResultSetToConsoleLast"
    ,"Le &dernier"
    },
    {
      "PrintResultSetToConsoleAll"
    ,"&Tous"
    },
    {
      "PrintResultSetToConsoleNone"
    ,"A&ucun"
    },
    {
      "FontGroupBox"
    ,"Police"
    },
    {
      "WhichFontToUseForRST"
    ,"Quelle police souhaitez-vous utiliser pour l'affichage des r\u00E9sultats ?"
    },
    {
      "RSTFontSystemFont"
    ,"Police s&yst\u00E8me"
    },
    {
      "RSTFontEditorFont"
    ,"Poli&ce de l'\u00E9diteur"
    },
    {
      "RSTFontCustomFont"
    ,"P&olice personnalis\u00E9e"
    },
    {
        "BrowseFont"
      ,"Pa&rcourir..."
    } ,
    // ImportExport
    {
        "Import/Export"
      , "Importer/Exporter"
    }
    ,
    {
         "Default export format:"
         , "Format d'&exportation par d\u00E9faut :"
    }
    ,
    {
         "Default import format:"
         , "Format d'&importation par d\u00E9faut :"
    }
    ,
    {
        "ASCII Options"
      , "Options ASCII"
    }
    ,
    {
        "Default field separator:"
      , "S\u00E9parateur de champs par d\u00E9&faut :"
    }
    ,
    {
        "Default quote string:"
      , "&Guillemets de d\u00E9limitation de cha\u00EEne par d\u00E9faut :"
    }
    ,
    {
        "Default escape character:"
      , "Caract\u00E8re d'\u00E9c&happement par d\u00E9faut :"
    }
    ,
    {
        "DefaultEncoding"
      , "&Codage par d\u00E9faut :"
    }
    ,
    {
              "SourceControlPageTitle"
            , "Gestion du code source"
    }
    ,
    {
              "AboutSourceControl"
            , "Interactive SQL peut s'int\u00E9grer au syst\u00E8me de gestion du code source de votre ordinateur lors de l'utilisation de fichiers."
    }
    ,
    {
              "EnableSourceControl"
            , "Activ&er l'int\u00E9gration de la gestion du code source"
    }
    ,
    {
              "SourceControlSystem"
            , "&Quel syst\u00E8me de gestion du code source voulez-vous utiliser ?"
    }
    ,
    {
              "CurrentSourceControlSystem"
            , "&Votre syst\u00E8me de gestion du code source actuel ({0})"
    }
    ,
    {
              "CustomSourceControlSystem"
            , "Syst\u00E8me de gestion du code &source personnalis\u00E9"
    }
    ,
    {
              "AboutCustomSCC"
            , "Sur cet ordinateur, Interactive SQL ex\u00E9cute des programmes de ligne de commande pour effectuer les op\u00E9rations de gestion du code source telles que l'archivage et l'extraction. " +
              "Cliquez sur le bouton Configuration pour afficher et modifier les lignes de commande."
    }
    ,
    {
              "AboutCustomSCCOnWindows"
            , "Ce param\u00E8tre permet d'ex\u00E9cuter des programmes en ligne de commande pour effectuer les op\u00E9rations de gestion du code source telles que l'archivage et l'extraction. " +
              "Cliquez sur le bouton Configuration pour afficher et modifier les lignes de commande."
    }
    ,
    {
              "ConfigureSourceControl"
            , "&Configuration..."
    }
    ,
    {
              "AutoCheckout"
            , "&Extraire automatiquement les fichiers lorsque le contenu de l'\u00E9diteur est modifi\u00E9"
    }
    ,
    {
              "DefaultSCCChanged"
            , "Le syst\u00E8me de gestion du code source utilis\u00E9 avec Interactive SQL ({0}) n'est plus le syst\u00E8me par d\u00E9faut sur cet ordinateur. " +
              "C'est pourquoi la gestion du code source dans Interactive SQL a \u00E9t\u00E9 d\u00E9sactiv\u00E9e. \n\n" +
              "Pour la r\u00E9activer, ouvrez la bo\u00EEte de dialogue Options, puis s\u00E9lectionnez un syst\u00E8me de gestion du code source."
    }
    ,
    { "Messages"
      ,"Messages"
    }
    ,
    { "Measure execution time for SQL statements"
      ,"&Mesurer le temps d'ex\u00E9cution des instructions SQL"
    }
    ,
    { "Show separate messages pane"
      ,"Afficher le &volet Messages"
    }
    ,
    { "Default number of lines in Messages pane:"
      ,"Nombre de li&gnes par d\u00E9faut dans le volet Messages :"
    }
    ,
    { "Plan"
        ,"Plan"
    }
        ,
    {   "ISQL can describe the way the database engine will execute each SQL statement."
        ,"ISQL peut d\u00E9crire la fa\u00E7on dont le moteur de base de donn\u00E9es va ex\u00E9cuter chaque instruction SQL."
    }
    ,
    {
            "What kind of plan do you want?"
         ,"Choisissez un type de plan :"
    }
    ,
    {
            "Graphical plan"
         ,"Plan &graphique"
    }
    ,
    {
            "Graphical plan with root statistics"
         ,"Plan g&raphique avec statistiques sur le noeud racine"
    }
    ,
    {
            "Graphical plan with full statistics"
         ,"Plan graphique avec statistiques comp&l\u00E8tes"
    }
    ,
    {
            "Short plan"
         ,"&Court"
    }
    ,
    {
            "Long plan"
         ,"&Long"
    }
    ,
    {
            "ReadOnlyPlan"
         ,"C&onsid\u00E9rer que le curseur est en lecture seule"
    }
    ,
    {
            "CursorForPlan"
         ,"Consid\u00E9rer que le cur&seur est :"
    }
    ,
    {
            "AsensitiveCursorForPlan"
         ,"A sensibilit\u00E9 ind\u00E9finie"
    }
    ,
    {
            "InsensitiveCursorForPlan"
         ,"Insensible"
    }
    ,
    {
            "SensitiveCursorForPlan"
         ,"Sensible"
    }
    ,
    {
            "KeysetDrivenCursorForPlan"
         ,"Keyset"
    }
    ,

      {
            "FastLoaderConfigurationTitle"
          ,"Configuration du chargement rapide de DBISQL"
      }
      ,
      {
            "FastLoaderPortNumberTitle"
          ,"Num\u00E9ro de port"
      }
      ,
      {
            "FastLoaderAboutPortNumber"
          ,"L'utilitaire de chargement rapide pour DBISQL utilise un port TCP/IP.  Vous pouvez modifier le num\u00E9ro de port en cas de conflit avec un port utilis\u00E9 par un autre programme."
      }
      ,
      {
            "FastLoaderPortNumber"
          ,"Num\u00E9ro de &port :"
      }
      ,
      {
            "FastLoaderInactivityTimerTitle"
          , "Temporisateur d'inactivit\u00E9"
      }
      ,
      {
            "FastLoaderAboutInactivityTimer"
          , "L'utilitaire de chargement rapide peut se fermer s'il n'a pas \u00E9t\u00E9 utilis\u00E9 depuis un certain temps. " +
            "La fermeture de cet utilitaire lib\u00E9rera de la m\u00E9moire au profit d'autres programmes."
      }
      ,
      {
            "FastLoaderInactivityTimer"
          , "&Fermer l'utilitaire de chargement rapide :"
      }
      ,
      {
             "FastLoaderNever"
           , "Jamais"
      }
      ,
      {
            "FastLoader30Min"
          , "Apr\u00E8s 30 minutes"
      }
      ,
      {
            "FastLoader1Hour"
          , "Apr\u00E8s 1 heure"
      }
      ,
      {
            "FastLoader2Hours"
          , "Apr\u00E8s 2 heures"
      }
      ,
      {
            "FastLoader3Hours"
          , "Apr\u00E8s 3 heures"
      }
      ,
      {
            "FastLoader4Hours"
          ,"Apr\u00E8s 4 heures"
      }
      ,
      {
            "FastLoader5Hours"
          ,"Apr\u00E8s 5 heures"
      }
      ,
      {
            "FastLoaderUseDefaults"
          ,"&Utiliser les valeurs par d\u00E9faut"
      }
      ,
      {
            "FastLoaderOK"
          ,"OK"
      }
      ,
      {
            "FastLoaderCancel"
          ,"Annuler"
      }
      ,


      //
      // Import
      //
    {
        "Import Wizard"
      ,"Assistant d'importation"
      }
    ,
    {
        "< Back"
      ,"< &Pr\u00E9c\u00E9dent"
    }
    ,
    {
        "Next >"
      ,"&Suivant >"
    }
    ,
    {
        "Finish"
      ,"Terminer"
    }
    ,
    {
        "Cancel"
      ,"Annuler"
    }
    ,
    {
        "The table \"{0}\" already exists.\nPick a different name."
      ,"La table \"{0}\" existe d\u00E9j\u00E0.\nChoisissez un autre nom."
    }
    ,
    {
        "Could not create table \"{0}\"\n{1}"
      ,"Impossible de cr\u00E9er la table \"{0}\"\n{1}"
    }
    ,
    {
        "IWTooManyColumns"
      ,"La table \"{0}\" contient {1} colonne(s), mais vous avez d\u00E9fini {2} sur cette page. Si vous poursuivez, les valeurs des colonnes en exc\u00E8s seront adjointes \u00E0 la valeur de colonne de table finale.\n\nSouhaitez-vous revenir en arri\u00E8re et changer les d\u00E9finitions de colonnes ?"
    }
    ,
    {
        "In the text file you've chosen, how are database values stored?"
      ,"Dans le fichier texte choisi, comment sont stock\u00E9es les valeurs de base de donn\u00E9es ?"
    }
    ,
    {
        "Separated by commas or some other delimiter"
      ,"S\u00E9par\u00E9es par &des virgules ou par un autre d\u00E9limiteur"
    }
    ,
    {
        "In fixed width columns without delimiters"
      ,"Dans des colonnes de largeur fi&xe sans d\u00E9limiteur"
    }
    ,
    {
        "In which database table do you want to store the data?"
      ,"Dans quelle table de la base voulez-vous stocker les donn\u00E9es ?"
    }
    ,
    {
        "Create a new table with the following name"
      ,"&Cr\u00E9er une nouvelle table avec le nom suivant"
    }
    ,
    {
        "Use an existing table"
      ,"&Utiliser une table existante"
    }
    ,
    {
        "Browse..."
      ,"Pa&rcourir..."
    }
    ,
    {
        "The following options control the way the ASCII file is read."
      ,"Les options suivantes d\u00E9terminent le mode de lecture du fichier ASCII."
    }
    ,
    {
        "Change the options to suit your file."
      ,"Adaptez-les \u00E0 votre fichier."
    }
    ,
    {
        "Field delimiter"
      ,"D\u00E9limiteur de champ"
    }
    ,
    {
        "Comma ( , )"
      ,"&Virgule ( , )"
    }
    ,
    {
        "Semicolon ( ; )"
      ,"Point-vir&gule ( ; )"
    }
    ,
    {
        "Tab"
      ,"&Tabulation"
    }
    ,
    {
        "Other"
      ,"A&utre"
    }
    ,
    {
        "Other options"
      ,"Autres options"
    }
    ,
    {
        "Strip trailing blanks"
      ,"Eliminer les &blancs en fin de cha\u00EEne"
    }
    ,
    {
        "IWEnableEscapes"
      ,"Les donn\u00E9es de type te&xt sont ignor\u00E9es"
    }
    ,
    {
        "Escape character:"
      ,"Caract\u00E8re d'\u00E9c&happement :"
    }
    ,
    {
        "IWEncoding"
      ,"Co&dage :"
    }
    ,
    {
        "IWDefaultEncoding"
      ,"(par d\u00E9faut)"
    }
    ,
    {
        "Preview"
      ,"Pr\u00E9visualisation"
    }
    ,
    {
        "Click between columns in the preview below to add/remove column breaks."
      ,"Cliquez entre les colonnes dans la zone de pr\u00E9visualisation pour ajouter/supprimer des sauts de colonne."
    }
    ,
    {
        "To move a column break, drag it with the mouse."
      ,"Pour d\u00E9placer un saut de colonne, faites-le glisser avec la souris."
    }
    ,
    {
        "ColumnBreaks"
      ,"S\u00E9parateurs de colonne : "
    }
    ,
    {
        "Use this panel to assign the name and data type to each imported column."
      ,"Cliquez sur une colonne de la table ci-dessous, puis saisissez son nom et ses autres propri\u00E9t\u00E9s."
    }
    ,
    {
        "Use this panel to associate a database column with each imported column."
      ,"Utilisez ce volet pour associer une colonne de base de donn\u00E9es \u00E0 chaque colonne import\u00E9e."
    }
    ,
    {
        "Column properties"
      ,"Propri\u00E9t\u00E9s de la colonne"
    }
    ,

    {
        "Column{0}"
      ,"Colonne{0}"
    }
    ,
    {
        "Column name:"
      ,"Nom de &colonne :"
    }
    ,
    {
        "Data type:"
      ,"T&ype de donn\u00E9es :"
    }
    ,
    {
        "IWColumnScale"
      ,"&Echelle :"
    }
    ,
    {
        "IWColumnPrecision"
      ,"&Pr\u00E9cision :"
    }
    ,
    {
        "IWColumnMaxLength"
      ,"Longueur &maximale :"
    }
    ,
    {
        "IWIsPrimaryKeyColumn"
      ,"C&l\u00E9 primaire"
    }
    ,
    {
        "IWColumnAllowsNulls"
      ,"Autoriser les valeurs &NULL"
    }
    ,


      //
      // Export
      //
    {
        "EDExportTitle"
      , "Exportation"
    }
    ,
    {
        "EDFileNameLabel"
      , "&Nom de fichier :"
    }
    ,
    {
        "EDBrowseButton"
      ,"Pa&rcourir..."
    }
    ,
    {
        "EDFormatLabel"
      , "&Format :"
    }
    ,
    {
        "EDEncodingLabel"
      , "Codag&e :"
    }
    ,
    {
        "EDDefaultEncoding"
      , "(par d\u00E9faut)"
    }
    ,
    {
        "EDOKButton"
      ,"OK"
    }
    ,
    {
        "EDCancelButton"
      ,"Annuler"
    }
    ,
    {
        "EDHelpButton"
      ,"Aide"
    }
    ,
    {
        "EDErrSelectFormat"
      , "Vous devez s\u00E9lectionner un format de fichier."
    }
    ,
    {
        "EDOverwriteFile"
      ,"{0} existe d\u00E9j\u00E0.\nEtes-vous s\u00FBr de vouloir le remplacer ?"
    }
    ,
    {
        "EDEscapeTextData"
      ,"Ignorer les donn\u00E9es de type te&xt"
    }
    ,
    {
        "EDEscapeCharacter"
      ,"Caract\u00E8re d'\u00E9c&happement :"
    }
    ,

    //
    // Interactive Input
    //

    {
        "Interactive Input"
      , "Entr\u00E9e interactive"
    }
    ,
    {
        "You are adding data to table \"{0}\".\nEnter column values in the fields below, then click Add or Done."
      , "Vous \u00EAtes en train d'ajouter des donn\u00E9es dans la table \"{0}\".\nEntrez les valeurs de colonne dans les champs ci-dessous, puis cliquez sur Ajouter ou Termin\u00E9."
    }
    ,
    {
        "INTERACTIVE_EXPLANATION_NOGUI"
      , "Vous \u00EAtes en train d'ajouter des donn\u00E9es dans la table \"{0}\"."
    }
    ,
    {
        "INTERACTIVE_INPUT_PROMPT"
      , "Voulez-vous ajouter une autre ligne (o = oui, n = non) ? "
    }
    ,
    {
        "INTERACTIVE_INPUT_RESPONSE_YES"
      , "o"
    }
    ,
    {
        "INTERACTIVE_INPUT_RESPONSE_NO"
      , "n"
    }
    ,
    {
        "Clear Fields"
      ,"&Effacer les champs"
    }
    ,
    {
        "Add"
      ,"A&jouter"
    }
    ,
    {
        "Done"
      ,"&Termin\u00E9"
    }
    ,
    {
        "The dialog contains unadded data. Do you want to add it before closing the dialog?"
      , "La bo\u00EEte de dialogue contient des donn\u00E9es non ajout\u00E9es. Voulez-vous les ajouter avant de fermer la bo\u00EEte ?"
    }
    ,
    {
      "Yes"
      , "Oui"
    }
    ,
    {
      "No"
      , "Non"
      }
      ,

      //
      // General
      //
    {
        "Option"
      ,"Option"
    }
    ,
    {
        "Value"
      ,"Valeur"
    }
    ,
    {
              "All Files (*.{0})"
            ,"Tous les fichiers"
    }
    ,
    {
              "ASCII (*.{0})"
            ,"ASCII"
    }
    ,
    {
              "dBase II/III (*.{0})"
            ,"dBase II/III"
    }
    ,
    {
              "dBase II (*.{0})"
            ,"dBase II"
    }
    ,
    {
              "dBase III (*.{0})"
            ,"dBase III"
    }
    ,
    {
              "Excel 2.1 Worksheet (*.{0})"
            ,"Feuille de calcul Excel 2.1"
    }
    ,
    {
              "Fixed (*.{0})"
            ,"Fixe"
    }
    ,
    {
              "FoxPro (*.{0})"
            ,"FoxPro"
    }
    ,
    {
              "HTML (*.{0})"
            ,"HTML"
    }
    ,
    {
            "XML (*.{0})"
          ,"XML"
    }
    ,
    {
              "Lotus 1-2-3 (*.{0})"
            ,"Lotus 1-2-3"
    }
    ,
    {
              "SQL Statements (*.{0})"
            ,"Instructions SQL"
    }
    ,
    {
              "ASCII/Fixed (*.{0})"
            ,"ASCII/Fixe"
    }
    ,
    {
              "PLAN_FILE_DESCRIPTION"
            ,"Plan d'ex\u00E9cution"
    }
    ,
    {
              "SQL_SCRIPT_FILE_TYPE"
            ,"Script SQL"
    }
    ,
    {
              "SAPLAN_FILE_TYPE"
            ,"Plan d'ex\u00E9cution SQL Anywhere"
    }
    ,
    {
              "ASEPLAN_FILE_TYPE"
            ,"Plan d'ex\u00E9cution ASE"
    }
    ,
    {
              "ASCII"
            ,"ASCII"
    }
    ,
    {
              "dBase II"
            ,"dBase II"
    }
    ,
    {
              "dBase III"
            ,"dBase III"
    }
    ,
    {
              "Excel"
            ,"Excel"
    }
    ,
    {
              "Fixed"
            ,"Fixe"
    }
    ,
    {
              "FoxPro"
            ,"FoxPro"
    }
    ,
    {
              "HTML"
            ,"HTML"
    }
    ,
    {
              "Lotus 1-2-3"
            ,"Lotus 1-2-3"
    }
    ,
    {
              "SQL_FORMAT"
            ,"Instructions SQL"
    }
    ,

            {
                    "XML"
                    ,"XML"
            }
            ,


    {
            "First {0} rows"
            , "{0} premi\u00E8res lignes"
    }
    ,
    {
            "{0} rows"
            ,"{0} lignes"
    }
    ,
    {
            "Interrupted by user"
            ,"Interrompu par l'utilisateur"
    }
    ,
    {
            "Fetching rows..."
                    ,"Lecture des lignes..."
    }
    ,


    {
            "Loading {0}"
            ,"Chargement {0}"
    }
    ,
    {
            "Line"
            , "Ligne"
    }
    ,
    {
            "Column"
            , "Colonne"
    }
    ,
    {
            "Plan: {0}"
                     , "Plan : {0}"
    }
    ,
            {
                    "No Plan"
                    , "Aucun plan"
            }
            ,
            {
                    "There was an error retrieving the plan, check your query and try again."
                    , "Une erreur s'est produite lors de la recherche du plan, veuillez v\u00E9rifier votre requ\u00EAte et essayer \u00E0 nouveau."
            }
            ,
    {
            "(Not Connected)"
                    ,"(Non connect\u00E9)"
    }
    ,
            {
        "{0} ({1}) on {2}"
                    , "{0} ({1}) sur {2}"
            }
            ,
            {
        "{0} ({1})"
                    ,"{0} ({1})"
            }
            ,
            {
        "Interactive SQL"
            , "Interactive SQL"
            }
            ,

    {
        "{0} - Interactive SQL"
            , "{0} - Interactive SQL"
            }
            ,

    {
        "Help"
            , "Aide"
            }
            , {
        "The database does not have jConnect support installed.\nSome functionality in ISQL will not be available."
            , "Le support jConnect n'est pas install\u00E9 pour la base de donn\u00E9es.\nCertaines fonctionnalit\u00E9s d'ISQL ne seront pas disponibles."
            }
            ,

    {
        "Aborted by user"
            , "Arr\u00EAt\u00E9 par l'utilisateur"
            }
            ,
    {
        "{0} {1}"
            , "{0} {1}"
            }
            ,
    {
        "{0} {1}"
            , "{0} {1}"
            }
            ,
    {
        "{0} - {1}"
            , "{0} - {1}"
            }
            ,
    {
        "WindowTitleConnectedWithReadOnlyFile"
                    , "{0} (lecture seule) - {1}"
            }
            ,
    {
        "WindowTitleReadOnlyFile"
                    , "{0} (lecture seule)"

            },
    {
        "{0} record(s) inserted"
                    , "{0} ligne(s) ins\u00E9r\u00E9e(s)"
    },
            {
                    "{0} record(s) updated"
                    , "{0} ligne(s) mise(s) \u00E0 jour"
            },
            {
                    "{0} record(s) deleted"
                    , "{0} ligne(s) supprim\u00E9e(s)"
            },
            {
                    "{0} record(s) affected"
                    , "{0} ligne(s) concern\u00E9e(s)"
    },
    {
        "ContinuingAfterError"
            , "(continue apr\u00E8s l'erreur)"
            },
            {
                    "{0}. {1}"
                    , "{0}. {1}"
            },
            {
                    "Select an option: "
                    , "S\u00E9lectionnez une option : "
            },
            {
                    "Reading row {0}"
                    , "Lecture de la ligne {0}"
            },
            {
                    "{0} rows read"
                    , "{0} lignes lues"
            },
            {
                    "Importing into table {0}"
                    , "Importation dans la table {0}"
            },
            {
                    "Exporting data to \"{0}\""
                    , "Exportation de donn\u00E9es vers \"{0}\""
            },
            {
                    "Writing row {0}"
                    , "Ecriture de la ligne {0}"
            },
            {
                    "{0} rows written"
                    , "{0} lignes \u00E9crites"
            },
            {
                    "Import"
                    , "Importation"
            },
            {
        "The data on line {0} could not be imported.\n{1}\n\nDo you want to continue importing or stop?"
                    , "Les donn\u00E9es de la ligne {0} n'ont pas pu \u00EAtre import\u00E9es.\n{1}\n\nVoulez-vous continuer ou arr\u00EAter l'importation ?"
            }
            ,
            {
                    "\n--\n-- Start of {0}\n--"
                    , "\n--\n-- D\u00E9but de {0}\n--"
            },
            {
                    "\n--\n-- End of {0}\n--"
                    , "\n--\n-- Fin de {0}\n--"
            },
            {
        "CommandLineHelp"
                    , "Interactive SQL version {0}\n" +
                    "Syntaxe : DBISQL [options] [commandeSQL|nomFichierCommandes]\n" +
                    "   @<data> prend la valeur <data> de la variable d'environnement <data> ou du fichier <data>\n" +
                    "   Options :\n" +
                    "    -c \"mot-cl\u00E9=valeur;...\"       Param\u00E8tres de connexion de base de donn\u00E9es\n" +
                    "    -codepage <page_de_code>      Utilisation de la page de code pour la \n                                  lecture/l'\u00E9criture des fichiers\n" +
                    "    -d \"d\u00E9limiteur\"               Utilisation de la cha\u00EEne donn\u00E9e comme \n                                  d\u00E9limiteur commande\n" +
                    "    -d1                           Impression des instr. telles qu'ex\u00E9cut\u00E9es\n                                  (mode ligne de commande seulement)\n" +
                    "    -dataSource <DSN>             Nom de la source de donn\u00E9es ODBC\n" +
                    "    -f <nom_fich>                 Ouvre le fichier donn\u00E9 pour modification\n" +
                    "    -host <adresse>              Adresse r\u00E9seau du serveur de base de donn\u00E9es\n" +
                    "    -nogui                        Ex\u00E9cution en mode ligne de commande\n" +
                    "    -onerror '{'continue|exit'}'  Remplace ON_ERROR pour tous les utilisateurs\n" +
                    "    -port <num\u00E9ro_port>           N\u00B0 du port TCP/IP du serveur de base de donn\u00E9es\n" +
                    "    -q                            Suppression des messages non critiques\n" +
                    "    -ul                           Connexion aux bases de donn\u00E9es UltraLite par d\u00E9faut                                                                                                                                                                 -x                            Contr\u00F4le de la syntaxe SQL sans ex\u00E9cution\n"
    },
    {
        "Error! Unknown command line switch \"{0}\""
            , "Erreur ! Option de ligne de commande inconnue \"{0}\""
            },
            {
                    "Error! Incomplete command line switch \"{0}\""
                    , "Erreur ! Option de ligne de commande incompl\u00E8te \"{0}\""
            },
            {
                    "Result set {0} of {1} "
                    , "Jeu de r\u00E9sultats {0} de {1} "
            },
            {
                    "(First {0} rows)"
                    , "({0} premi\u00E8res lignes)"
            },
            {
                    "({0} rows)"
                    , "({0} lignes)"
            },
            {
                    "Executing command:"
                    , "Ex\u00E9cution de la commande :"
            },
            {
                    "Do you want to revert to the saved \"{0}\"?"
                    , "Voulez-vous revenir \u00E0 la version enregistr\u00E9e \"{0}\"?"
            },
            {
                    "{0}> "
                    , "{0}> "
            },
            {
                    "({0})> "
                    , "({0})> "
            },
            {
                    "(Not Connected)> "
                    , "(Non connect\u00E9)> "
            },
            {
                    "Result Set {0}"
                    , "Jeu de r\u00E9sultats {0}"
            },
            {
                    "Result Set {0} (Partial)"
                    , "Jeu de r\u00E9sultats {0} (Partiel)"
            },
            {
                    "SQL Statements"
                    , "Instructions SQL"
            },
            {
                    "Previous SQL"
                    , "SQL pr\u00E9c\u00E9dent"
            },
            {
                    "History"
                    , "Historique"
            },
            {
                    "Next SQL"
                    , "SQL suivant"
            },
            {
                    "Document #{0}"
                    , "Document n\u00B0{0}"
            },
            {
                    "Save Query"
                    , "Enregistrer la requ\u00EAte"
            },
            {
                    "Are you sure you want to overwrite {0}?"
                    , "Etes-vous s\u00FBr de vouloir remplacer {0}?"
            },
            {
                    "(NULL)"
                    , "(NULL)"
            },
            {
                    "(DEFAULT)"
                    , "(PAR DEFAUT)"
            },
            {
                    "Lookup Table Name"
                    , "Rechercher un nom de table"
            },
            {
                    ""
                    , ""
            },
            {
                    "Results"
                    , "R\u00E9sultats"
            },
            {
                    "Messages"
                    , "Messages"
            },
            {
                    "Enter values for the following command file parameters"
                    , "Entrez des valeurs pour les param\u00E8tres suivants du fichier de commandes"
            }
            ,
            {
                    "(no data)"
                    , "(aucune donn\u00E9e)"
            }
            ,
            {
                    "Execution time: {0} seconds"
                    , "Temps d'ex\u00E9cution : {0} secondes"
            }
            ,
            {
                    "Disconnected."
                    , "D\u00E9connect\u00E9 de \"{0}\"."
            }
            ,

            {
                    "DisconnectedFromDatabaseServer"
                    , "D\u00E9connect\u00E9 de \"{0}\" sur \"{1}\"."
            }
            ,
            {
                    "Reconnected to database."
                    , "Reconnect\u00E9 \u00E0 la base de donn\u00E9es."
            }
            ,
            {
                    "CONNECTED_TO_DATABASE"
                    , "Connect\u00E9 \u00E0 \"{0}\" sur \"{1}\"."
            }
            ,
            {
                    "CONNECTED_TO_DATABASE_NO_SERVER"
                    , "Connect\u00E9 \u00E0 \"{0}\"."
            }
            ,
            {
                    "CONNECTED_TO_SERVER"
                    , "Connect\u00E9 \u00E0 une base de donn\u00E9es sur \"{0}\"."
            }
            ,
            {
                    "CONNECTED"
                    , "Connect\u00E9."
            }
            ,

            {
              "Open"
            , "Ouvrir"
            }
            ,
            {
              "Do you want to save your changes?"
            , "Voulez-vous enregistrer vos modifications ?"
            }
            ,
            {
              "Do you want to save the changes you made to {0}?"
            , "Voulez-vous enregistrer les modifications apport\u00E9es \u00E0 {0} ?"
            }
            ,
            {
              "ResultsFormat"
            , "Format des r\u00E9sultats"
            }
            ,
            {
              "HOW_DO_YOU_WANT_RESULTS_DISPLAYED"
            , "Quel type d'affichage souhaitez-vous pour les r\u00E9sultats ?"
            }
            ,
            {
              "GRIDS"
            , "&Grilles"
            }
            ,
            {
              "GRIDS_EXPLANATION"
            , "Une grille n'affiche qu'un seul jeu de r\u00E9sultats. Il est possible de faire d\u00E9filer des grilles et de les modifier, le cas \u00E9ch\u00E9ant."
            }
            ,
            {
              "TEXT"
            , "&Texte"
            }
            ,
            {
              "TEXT_EXPLANATION"
            , "Les r\u00E9sultats sont mis en forme \u00E0 l'aide d'une police \u00E0 espacement fixe dans un rapport au format texte. Les r\u00E9sultats au format texte ne sont pas modifiables."
            }
            ,
            {
              "Close"
            , "Fermer"
            }
            ,
            {
              "Procedure completed"
            , "Proc\u00E9dure termin\u00E9e"
            }
            ,
            {
              "RunScriptWithFileName"
            , "Ex\u00E9cuter le script - {0}"
            }
            ,
            {
              "OpenFileWithFileName"
            , "Ouvrir le fichier - {0}"
            }
            ,
            {
              "InsertFileWithFileName"
            , "Ins\u00E9rer le fichier - {0}"
            }
            ,
            {
              "Export"
            , "Exporter"
            }
            ,
            {
              "Press any key to continue"
            , "Appuyez sur Entr\u00E9e pour continuer..."
            }
            ,
            {
              "Working..."
            , "Traitement en cours..."
            }
            ,
            {
              "Query Editor"
            , "Editeur de requ\u00EAte"
            }
            ,
            {
              "ConnectingToDatabase"
            , "Connexion \u00E0 la base de donn\u00E9es..."
            }
            ,
            { "StatementStillRunning",
              "Une instruction SQL est en cours d'ex\u00E9cution dans cette fen\u00EAtre. Si vous fermez cette derni\u00E8re, " +
              "l'ex\u00E9cution de l'instruction sera interrompue.\nEtes-vous s\u00FBr de vouloir fermer cette fen\u00EAtre ?"
            }
            ,
            { "WARNING_EXIT_ON_ERROR",
              "Avertissement : Interactive SQL est actuellement configur\u00E9 pour se fermer en cas d'\u00E9chec " +
              "de l'ex\u00E9cution d'une instruction SQL."
            }
            ,
            {
          "DescribeColumn"
            , "Colonne"
            }
            ,
            {
          "DescribeType"
            , "Type"
            }
            ,
            {
          "DescribeNullable"
            , "Accepte les valeurs NULL"
            }
            ,
            {
          "DescribeArgumentName"
            , "Param\u00E8tre"
            }
            ,
            {
          "DescribeIn"
            , "Entr\u00E9e"
            }
            ,
            {
          "DescribeInOut"
            , "Entr\u00E9e/Sortie"
            }
            ,
            {
          "DescribeOut"
            , "Sortie"
            }
            ,
            {
          "DescribeReturn"
            , "Retour"
            }
            ,
            {
          "DescribeResult"
            , "R\u00E9sultat"
            }
            ,
            {
          "DescribeUnknown"
            , "Inconnu"
            }
            ,
            {
          "DescribePrimaryKey"
            , "Cl\u00E9 primaire"
            }
            ,
            {
          "DescribeIndexName"
            , "Nom de l'index"
            }
            ,
            {
          "DescribeIndexColumns"
            , "Colonnes"
            }
            ,
            {
          "DescribeIndexUnique"
            , "Unique"
            }
            ,
            {
          "DescribeIndexType"
            , "Type"
            }
            ,
            {
          "DescribeIndexTypeStatistic"
            , "Statistique"
            }
            ,
            {
          "DescribeIndexTypeClustered"
            , "Clusteris\u00E9"
            }
            ,
            {
          "DescribeIndexTypeHashed"
            , "Hach\u00E9"
            }
            ,
            {
          "DescribeIndexTypeOther"
            , "Autre"
            } ,
            {
              "CompareVersions"
            , "Comparer les versions"
            }
            ,
            {
              "SaveChangesBeforeDIFF"
            , "Ce fichier comporte des modifications non enregistr\u00E9es.\nVoulez-vous les enregistrer " +
              "avant de comparer les versions ?"
            }
            ,
            {
          "CheckedIn"
          , "Archiv\u00E9"
            }
            ,
            {
          "CheckedOut"
          , "Extrait"
            }
            ,
            {
          "MSG_AND_CHANGE_PWD_PROMPT"
          , "{0}\nVoulez-vous modifier imm\u00E9diatement le mot de passe de la base de donn\u00E9es ?"
            }
            ,
            {
          "PWD_WAS_UPDATED"
          , "Votre mot de passe a \u00E9t\u00E9 mis \u00E0 jour."
            }
            ,
            {
          "PWD_WAS_NOT_UPDATED"
          , "Votre mot de passe n'a pas \u00E9t\u00E9 mis \u00E0 jour."
            }
            ,
            {
          "PWD_WAS_NOT_UPDATED_WITH_MSG"
          , "Votre mot de passe n'a pas \u00E9t\u00E9 mis \u00E0 jour.\n{0}"
            }
            ,
            {
          "NEW_PWD_LABEL"
          , "&Nouveau mot de passe :"
            }
            ,
            {
          "CONFIRM_PWD_LABEL"
          , "&Confirmation :"
            }
            ,
            {
          "PASSWORDS_DONT_MATCH"
          , "Les mots de passe saisis ne sont pas identiques."
            }
            ,
            {
          "ERROR_REPORTING_TITLE"
          , "Erreur interne"
            }
            ,
            {
          "ERROR_REPORTING_PRODUCT_NAME"
          , "SQL Anywhere"
            }
      };

  /*
  ** Return the array of strings.
  */
    @Override
  public Object[][] getContents()
  {
    // Returns the static table itself, so every call hands back the same array object rather than
    // a fresh copy. Any change a caller makes to a row is therefore seen by every later caller.
    // Numbered placeholders in a value must keep the indexes used in its key, because arguments
    // are matched by index, not by position in the sentence. For example, "{0} ({1}) on {2}"
    // becomes "{0} ({1}) sur {2}", and filling "Result set {0} of {1} " with 2 and 5 gives "Jeu de
    // résultats 2 de 5 ". A translation may move a placeholder within the sentence but must not
    // renumber or drop it.
    return _contents;
  }
}
