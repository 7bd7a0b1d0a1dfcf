-- Voorbeeldgegevens voor UVP4j: een run met categorieen, startgroepen, teams, deelnemers en leden.
-- Uitvoeren met Derby's ij tegen het draaiende programma (zie README).
INSERT INTO uvp_run (run_id, run_naam, run_datum, run_datumlaat) VALUES (1, 'Voorbeeldrun', '2026-06-13', '2026-06-01');

INSERT INTO uvp_categorie (cat_id, run_id, cat_code, cat_oms, startvan, starttm, groepsrun, groepsaantal, open_nk, kosten, extrakosten) VALUES
 (1, 1, 'REC', 'Recreanten', 100, 199, 0, 4, 0, 15.00, 5.00),
 (2, 1, 'KSR', 'Korte survivalrun', 1, 99, 0, 4, 0, 20.00, 5.00),
 (3, 1, 'TEAM', 'Teamrun', 300, 349, 1, 4, 0, 12.50, 2.50);

INSERT INTO uvp_startgroep (sg_id, run_id, cat_id, omschrijving, startvan, starttm, starttijd) VALUES
 (1, 1, 1, 'REC 1', 100, 149, '10:00:00'),
 (2, 1, 1, 'REC 2', 150, 199, '10:30:00'),
 (3, 1, 2, 'KSR 1', 1, 10, '09:00:00'),
 (4, 1, 2, 'KSR 2', 11, 20, '09:15:00'),
 (5, 1, 3, 'Teams', 300, 349, '11:00:00');

INSERT INTO uvp_groep (groep_id, run_id, cat_id, cat_code, groep_oms, startnummer, geslacht, status) VALUES
 (1, 1, 3, 'TEAM', 'De Bevers', 300, 'T', 0),
 (2, 1, 3, 'TEAM', 'De Otters', 0, 'T', 0);

INSERT INTO uvp_deelnemer (deelnemer_id, run_id, cat_id, cat_code, groep_id, lid_sbnnr, startnummer, startranking, voornaam, tussenvoegsel, achternaam,
  straatnaam, huisnr, postcode, woonplaats, geslacht, inschrijfdatum, betaalbedrag, iban, rekeninghouder, teamcaptain, status, finishtijd, looptijd) VALUES
 (1, 1, 1, 'REC', NULL, '1001', 100, 0, 'Jan', NULL, 'Smit', 'Dorpsstraat', '1', '1234AB', 'Utrecht', 'M', '2026-05-01', 15.00, 'NL01BANK0123456789', 'J. Smit', 0, 5, '12:30:00', '02:30:00'),
 (2, 1, 1, 'REC', NULL, '1002', 0, 0, 'Anna', 'de', 'Vries', 'Kerkweg', '2', '2345BC', 'Arnhem', 'V', '2026-06-05', 0, NULL, NULL, 0, 0, NULL, NULL),
 (3, 1, 1, 'REC', NULL, NULL, 101, 0, 'Piet', NULL, 'Bos', 'Laan', '3', '3456CD', 'Zwolle', 'M', '2026-05-10', 10.00, NULL, NULL, 0, 0, NULL, NULL),
 (4, 1, 2, 'KSR', NULL, '1003', 0, 80, 'Kees', NULL, 'Mol', 'Veld', '4', '4567DE', 'Ede', 'M', '2026-05-02', 20.00, NULL, NULL, 0, 0, NULL, NULL),
 (5, 1, 2, 'KSR', NULL, '1004', 0, 90, 'Lies', NULL, 'Vos', 'Weg', '5', '5678EF', 'Epe', 'V', '2026-05-03', 20.00, NULL, NULL, 0, 0, NULL, NULL),
 (6, 1, 2, 'KSR', NULL, '1005', 0, 70, 'Tom', NULL, 'Berg', 'Dijk', '6', '6789FG', 'Ede', 'M', '2026-05-04', 20.00, NULL, NULL, 0, 0, NULL, NULL),
 (7, 1, 3, 'TEAM', 1, '1006', 0, 0, 'Bas', NULL, 'Visser', 'Plein', '7', '7890GH', 'Gouda', 'M', '2026-05-05', 25.00, 'NL02BANK9876543210', 'B. Visser', 1, 0, NULL, NULL),
 (8, 1, 3, 'TEAM', 1, NULL, 0, 0, 'Eva', NULL, 'Jansen', 'Plein', '8', '7890GH', 'Gouda', 'V', '2026-05-05', 0, NULL, NULL, 0, 0, NULL, NULL),
 (9, 1, 3, 'TEAM', 2, '1007', 0, 0, 'Rik', NULL, 'Kok', 'Markt', '9', '8901HJ', 'Delft', 'M', '2026-05-06', 0, NULL, NULL, 1, 0, NULL, NULL);

INSERT INTO uvp_lid (lidnr, voornaam, achternaam, geslacht, geboren, postcode, plaats, licentie, shirtmaat) VALUES
 ('1001', 'Jan', 'Smit', 'M', '1990-01-01', '1234AB', 'Utrecht', 'KSR', 'L'),
 ('1002', 'Anna', 'Vries', 'V', '1992-02-02', '2345BC', 'Arnhem', 'MSR', 'S'),
 ('1003', 'Kees', 'Mol', 'M', '1985-03-03', '4567DE', 'Ede', 'KSR', 'M');
